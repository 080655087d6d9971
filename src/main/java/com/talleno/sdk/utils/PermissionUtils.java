/*
 * Requests runtime permissions in builder style: permission() captures the names, and request()
 * drops those already granted and asks the foreground activity for the rest in one system dialog.
 * The user's answer reaches that activity's onRequestPermissionsResult under REQUEST_CODE; this
 * class does not read it.
 */
package com.talleno.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static final int REQUEST_CODE = 10098;

    private final String[] mPermissions;

    private PermissionUtils(String... permissions) {
        mPermissions = permissions;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    /**
     * Asks the foreground activity for the permissions not granted yet. Without an activity, or
     * below API 23, nothing is asked.
     */
    public void request() {
        // The activity comes from XgUtils' lifecycle tracking, so if XgUtils.init has not run the
        // call does nothing.
        Activity activity = XgUtils.getTopActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // When every permission is already granted, or none was given, denied stays empty and no
        // dialog appears.
        for (String permission : mPermissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            XgLog.d("request permissions " + denied);
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
