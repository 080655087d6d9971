package com.talleno.sdk.interfaces;

import android.app.Activity;

import com.talleno.sdk.common.bean.RoleData;
import com.talleno.sdk.common.bean.XgPayInfo;

import java.util.Map;

/**
 * sdk interface define
 **/
public interface ISdk {

    /**
     * SDK init
     * @param activity init activity
     * @param callback callback XgCallback
     */
    void init(final Activity activity, final XgCallback callback);

    /**
     * login result
     *
     * @param activity the login activity
     * @param object the login result
     */
    void onLoginResult(Activity activity, Object object);

    /**
     * sdk pay
     * @param activity pay activity
     * @param xgPayInfo pay parameters
     * @param callback callback XgCallback
     */
    void pay(final Activity activity, final XgPayInfo xgPayInfo, final XgCallback callback);

    /**
     * report role data to the SDK
     *
     * @param activity The activity of this things happen
     * @param roleData SDK Role Information
     * @param callback callback XgCallback
     */
    void uploadData(Activity activity, RoleData roleData, XgCallback callback);

    /**
     * call sdk function to post data
     * @param activity will invoke activity
     * @param data the data
     */
    void invoke(Activity activity, Map<String, Object> data);

    /**
     * support logout and login
     * @param activity will logout activity
     */
    void logout(Activity activity);

    /**
     * listen logout
     * @param callback callback XgCallback
     */
    void setLogoutCallback(final XgCallback callback);

    /**
     * exit game
     * @param activity current activity
     * @param exitCallback callback XgExitCallback
     */
    void exit(Activity activity, XgExitCallback exitCallback);

}
