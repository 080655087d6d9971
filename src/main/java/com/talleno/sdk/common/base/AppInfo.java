package com.talleno.sdk.common.base;

import android.content.pm.PackageManager;

import com.talleno.sdk.utils.XgUtils;

/**
 * The game app's package name, name and version name, from the PackageManager.
 */
public class AppInfo {

    private AppInfo() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String getPackageName() {
        return XgUtils.getApp().getPackageName();
    }

    public static String getAppName() {
        PackageManager pm = XgUtils.getApp().getPackageManager();
        return String.valueOf(pm.getApplicationLabel(XgUtils.getApp().getApplicationInfo()));
    }

    /**
     * "" when the package can't be read.
     */
    public static String getAppVersionName() {
        try {
            return XgUtils.getApp().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
