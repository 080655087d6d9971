package com.talleno.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 功能：Activity Life cycle interface
 */

public interface IActivityLifecycle {

    /**
     * activity on create
     *
     * @param activity the activity create
     * @param bundle   the activity bundle
     */
    void onCreate(Activity activity, Bundle bundle);

    /**
     * activity on resume
     *
     * @param activity resume activity
     */
    void onResume(Activity activity);

    /**
     * activity on start
     *
     * @param activity start activity
     */
    void onStart(Activity activity);

    /**
     * activity on stop
     *
     * @param activity stop activity
     */
    void onStop(Activity activity);

    /**
     * activity on restart
     *
     * @param activity restart activity
     */
    void onRestart(Activity activity);

    /**
     * activity on pause
     *
     * @param activity pause activity
     */
    void onPause(Activity activity);

    /**
     * activity on destroy
     *
     * @param activity will destroy activity
     */
    void onDestroy(Activity activity);

    /**
     * activity on activity result
     *
     * @param activity    current activity
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the result data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * activity on new intent
     *
     * @param activity activity
     * @param intent   the intent
     */
    void onNewIntent(Activity activity, Intent intent);
}
