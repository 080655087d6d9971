/*
 * Holds SDK-wide settings in static fields. Manifest meta-data values are read lazily through
 * MetaDataUtils on first access and then cached. appId and appKey have no meta-data source; they
 * stay null until XgSdk.init sets them. The game code can be overridden at run time through
 * setGameCode.
 */
package com.talleno.sdk.common.base;

import com.talleno.sdk.utils.MetaDataUtils;

public class SdkInfo {
    private SdkInfo() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static final String META_MAIN = "XG_GAME_ACTIVITY";
    private static String sMainActivity;

    private static final String META_CHANNEL_NO = "XG_CHANNEL_NO";
    private static String sChannelNo;

    private static final String META_ADVERTISING_LOGO = "XG_ADVERTISING_LOGO";
    private static String sAdvertisingLogo;

    private static final String META_GAME_CODE = "XG_GAME_CODE";
    private static String sGameCode;

    /**
     * Unlike the meta-data fields, these have no fallback: getAppId and getAppKey return null
     * until XgSdk.init has run.
     */
    private static Long sAppId;
    private static String sAppKey;

    public static String getMainActivity() {
        // Caching keys on null, so if the meta-data lookup returns null, the next call repeats it.
        if (sMainActivity == null) {
            sMainActivity = MetaDataUtils.getMetaDataInApp(META_MAIN);
        }
        return sMainActivity;
    }

    public static String getChannelNo() {
        if (sChannelNo == null) {
            sChannelNo = MetaDataUtils.getMetaDataInApp(META_CHANNEL_NO);
        }
        return sChannelNo;
    }

    public static String getAdvertisingLogo() {
        if (sAdvertisingLogo == null) {
            sAdvertisingLogo = MetaDataUtils.getMetaDataInApp(META_ADVERTISING_LOGO);
        }
        return sAdvertisingLogo;
    }

    public static Long getAppId() {
        return sAppId;
    }

    public static void setAppId(Long appId) {
        SdkInfo.sAppId = appId;
    }

    public static void setAppKey(String key) {
        sAppKey = key;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    private static final String SDK_VERSION = "1.0.0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    private static final String META_PACKAGE_ID = "XG_PACKAGE_ID";
    private static String sPackageId;

    public static String getPackageId() {
        if (sPackageId == null) {
            sPackageId = MetaDataUtils.getMetaDataInApp(META_PACKAGE_ID);
        }
        return sPackageId;
    }

    public static String getGameCode() {
        if (sGameCode == null) {
            sGameCode = MetaDataUtils.getMetaDataInApp(META_GAME_CODE);
        }
        return sGameCode;
    }

    /**
     * Overrides the meta-data value; setting null makes the next getGameCode read the meta-data
     * again.
     */
    public static void setGameCode(String gameCode) {
        sGameCode = gameCode;
    }
}
