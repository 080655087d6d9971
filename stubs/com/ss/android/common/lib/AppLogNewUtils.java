/*
 * Stand-in for the analytics SDK's AppLogNewUtils (outside code, not served by any registry; an
 * analytics service is not rebuilt): it logs each event under the tag "TeaAgent" and sends nothing.
 */
package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONObject;

public class AppLogNewUtils {

    public static void onEventV3(String event, JSONObject params) {
        Log.i("TeaAgent", "event " + event + " " + params);
    }
}
