/*
 * Writes debug lines to Logcat under one fixed tag; String.valueOf turns a null message into
 * "null" so that Log.d never receives null.
 */
package com.talleno.sdk.utils;

import android.util.Log;

public class XgLog {
    private static final String TAG = "XgSdk";

    private XgLog() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
