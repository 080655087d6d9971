/*
 * Stand-in for the analytics SDK's EventUtils (outside code, not served by any registry; an
 * analytics service is not rebuilt): it logs each event under the tag "TeaAgent" and sends nothing.
 */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    private static final String TAG = "TeaAgent";

    public static void setRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register " + method + " " + isSuccess);
    }

    public static void setLogin(String method, boolean isSuccess) {
        Log.i(TAG, "login " + method + " " + isSuccess);
    }

    public static void setPurchase(String type, String name, String id, int num, String channel,
                                   String currency, boolean isSuccess, int amount) {
        Log.i(TAG, "purchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + isSuccess + " " + amount);
    }
}
