/*
 * Base for channel implementations driven by ChannelManager. Subclasses must supply login plus the
 * ISdk methods not defined here, such as init, logout, pay and exit. Every lifecycle and optional
 * hook here defaults to a body that only logs. The class also stores the logout callback and
 * reports purchase outcomes once the channel's pay finishes.
 */
package com.talleno.sdk.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.common.lib.EventUtils;
import com.talleno.sdk.common.bean.RoleData;
import com.talleno.sdk.common.bean.UserInfo;
import com.talleno.sdk.common.bean.XgPayInfo;
import com.talleno.sdk.interfaces.IActivityLifecycle;
import com.talleno.sdk.interfaces.ISdk;
import com.talleno.sdk.interfaces.XgCallback;
import com.talleno.sdk.utils.XgLog;

import java.util.Map;

public abstract class ChannelSdk implements IActivityLifecycle, ISdk {
    /**
     * Null until set; the final setter below is the only writer, and subclasses read it through
     * getLogoutCallback.
     */
    private XgCallback mLogoutCallback;

    @Override
    public final void setLogoutCallback(XgCallback callback) {
        XgLog.d("setLogoutCallback");
        mLogoutCallback = callback;
    }

    public XgCallback getLogoutCallback() {
        return mLogoutCallback;
    }

    /**
     * Must deliver a UserInfo: ChannelManager sends it to the server and reports login to the game
     * only after the server answers.
     */
    public abstract void login(Activity activity, XgCallback<UserInfo> callback);

    @Override
    public void onLoginResult(Activity activity,  Object json) {
        XgLog.d("onLoginResult : " + json);
    }

    @Override
    public void uploadData(Activity activity, RoleData roleData, XgCallback callback) {
        XgLog.d("uploadData");
    }

    @Override
    public void invoke(Activity activity, Map<String, Object> params) {
        XgLog.d("invoke");
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        XgLog.d("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        XgLog.d("onStart");
    }

    @Override
    public void onResume(Activity activity) {
        XgLog.d("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        XgLog.d("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        XgLog.d("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        XgLog.d("onDestroy");
    }

    @Override
    public void onRestart(Activity activity) {
        XgLog.d("onRestart");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        XgLog.d("onActivityResult");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        XgLog.d("onNewIntent");
    }

    /**
     * tt 事件上报
     */
    public void paySuccess(XgPayInfo xgPayInfo) {
        // ChannelManager calls this after the channel reports success, passing the cloned pay info
        // with the server's order applied. It reports quantity 1, currency RMB and success true.
        EventUtils.setPurchase("pay_success", xgPayInfo.getProductName(), xgPayInfo.getProductID(), 1, "unknown", "RMB", true, 1);
        XgLog.d("tt purchase success");
    }

    public void payFailure(XgPayInfo xgPayInfo) {
        // Same report with success false, sent after the channel reports a payment failure.
        EventUtils.setPurchase("pay_failure", xgPayInfo.getProductName(), xgPayInfo.getProductID(), 1, "unknown", "RMB", false, 1);
        XgLog.d("tt purchase failure");
    }
}
