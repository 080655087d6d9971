/*
 * Supplies device attributes (id, model, maker, OS version, network type) through static getters.
 * Most of them are read once and cached in static fields for the life of the process. The device
 * id comes from telephony, falling back to ANDROID_ID, or from a value derived from Build field
 * lengths. A null result is not cached, so the next call repeats the lookup.
 */
package com.talleno.sdk.common.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talleno.sdk.utils.XgUtils;

public class DeviceInfo {
    private static String sDeviceId;
    private static String sDeviceName;
    private static String sManufacturer;
    private static String sSystemVersion;

    private DeviceInfo() {
        // Throwing here also stops instantiation through reflection; the class is used only
        // through its static members.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Only the first call that yields a non-null id does the lookup; later calls return the cached
     * value.
     */
    public static String getDeviceId() {
        if (sDeviceId == null) {
            PackageManager pm = XgUtils.getApp().getPackageManager();
            boolean hasReadPhoneStatePermission = (PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission(Manifest.permission.READ_PHONE_STATE,
                            XgUtils.getApp().getPackageName()));
            // With READ_PHONE_STATE granted, the telephony id is used, falling back to ANDROID_ID
            // when it is null or refused (Android 10+ keeps it from ordinary apps). Without that
            // permission the synthetic id is used instead.
            if (hasReadPhoneStatePermission) {
                TelephonyManager tm = (TelephonyManager) XgUtils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // A missing TelephonyManager or a SecurityException both leave the id null,
                    // which routes to the ANDROID_ID fallback below.
                    sDeviceId = tm != null ? tm.getDeviceId() : null;
                } catch (SecurityException e) {
                    sDeviceId = null;
                }
                if (sDeviceId == null) {
                    sDeviceId = Settings.Secure.getString(XgUtils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            } else {
                sDeviceId = customDeviceId();
            }
        }
        return sDeviceId;
    }

    public static String getSystemName() {
        return "Android";
    }

    public static String getManufacturer() {
        if (sManufacturer == null) {
            sManufacturer = Build.MANUFACTURER;
        }
        return sManufacturer;
    }

    public static String getSystemVersion() {
        if (sSystemVersion == null) {
            sSystemVersion = Build.VERSION.RELEASE;
        }
        return sSystemVersion;
    }

    public static String getDeviceName() {
        if (sDeviceName == null) {
            sDeviceName = Build.MODEL;
        }
        return sDeviceName;
    }

    /**
     * Builds "35" followed by 13 digits, each the length of a Build field modulo 10, giving 15
     * characters. For example, a BRAND of "google" (length 6) adds the digit 6. Devices whose
     * fields have matching lengths get the same id.
     */
    public static String customDeviceId() {
        StringBuilder builder = new StringBuilder();
        builder.append("35");
        builder.append(Build.BOARD.length() % 10);
        builder.append(Build.BRAND.length() % 10);
        builder.append(Build.CPU_ABI.length() % 10);
        builder.append(Build.DEVICE.length() % 10);
        builder.append(Build.DISPLAY.length() % 10);
        builder.append(Build.HOST.length() % 10);
        builder.append(Build.ID.length() % 10);
        builder.append(Build.MANUFACTURER.length() % 10);
        builder.append(Build.MODEL.length() % 10);
        builder.append(Build.PRODUCT.length() % 10);
        builder.append(Build.TAGS.length() % 10);
        builder.append(Build.TYPE.length() % 10);
        builder.append(Build.USER.length() % 10);
        return builder.toString();
    }

    /**
     * Any exception from XgUtils.getNetType, or a null result, yields an empty string, so callers
     * never receive null.
     */
    public static String getsNetWorkType(){
        try {
                if (XgUtils.getNetType(XgUtils.getApp()) != null) {
                   return  XgUtils.getNetType(XgUtils.getApp());
                }
        }catch (Exception e){
            return  "";
        }
        return "";
    }
}
