/*
 * Holds process-wide SDK state: the Application passed to init, and a weak reference to the
 * activity most recently created or resumed, kept current by the lifecycle callbacks that init
 * registers. init must run before getApp or getTopActivity return anything useful. Two further
 * helpers read the active network type and values from a JSON file in the app's assets, which is
 * opened and parsed again on every call.
 */
package com.talleno.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class XgUtils {
    /**
     * The union config shipped in assets beside the splash frames: the channel's appId, appKey
     * and wxId.
     */
    private static final String UNION_CONFIG = "xgJuhesdk/union_config.json";

    /**
     * Public and mutable; nothing in this class sets it, and GameJobsTest.appLevelInitPostsInit
     * expects ChannelManager's init to set it to true.
     */
    public static boolean isAppInit = false;

    private static Application sApplication;
    /**
     * Starts as an empty reference, so getTopActivity returns null instead of throwing before the
     * first activity appears; being weak, it never keeps a finished activity in memory.
     */
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);

    private XgUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Application app) {
        sApplication = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resuming also updates the field, so an earlier activity that comes back to the
                // top becomes current again.
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The field is cleared only when the destroyed activity is the current one, so
                // destroying a background activity leaves it alone. Once cleared, it stays null
                // until another activity is created or resumed.
                if (sTopActivity.get() == activity) {
                    sTopActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Application getApp() {
        return sApplication;
    }

    /**
     * The activity created or resumed last and not destroyed since, or null.
     */
    public static Activity getTopActivity() {
        return sTopActivity.get();
    }

    /**
     * "WIFI", "MOBILE" and so on, or null without a network.
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected also gives null.
        return info == null || !info.isConnected() ? null : info.getTypeName();
    }

    /**
     * A value of the union config, or "" when the config or the key is missing.
     */
    public static String getUnionSdkConfigParams(Context context, String key) {
        try {
            // optString gives "" for an absent key and turns a non-string value into its text; a
            // missing asset or malformed JSON falls into the catch.
            return new JSONObject(FileUtil.readString(context.getAssets().open(UNION_CONFIG))).optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
