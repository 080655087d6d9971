/*
 * Exposes one process-wide entry point that logs each SDK and lifecycle call and forwards it to
 * the ChannelManager singleton. Beyond forwarding, it starts TeaAgent analytics during init and
 * passes onResume and onPause to TeaAgent. Login is blocked until Constants.isInit is true.
 * Callers must use the init overload that takes appId and appKey; it stores both in SdkInfo before
 * the channel starts. A logout callback should be registered through setLogoutCallback before
 * logout, since the channel's logout reports to it.
 */
package com.talleno.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.talleno.sdk.common.base.SdkInfo;
import com.talleno.sdk.common.bean.RoleData;
import com.talleno.sdk.common.bean.XgLoginInfo;
import com.talleno.sdk.common.bean.XgPayInfo;
import com.talleno.sdk.common.constants.Constants;
import com.talleno.sdk.interfaces.IActivityLifecycle;
import com.talleno.sdk.interfaces.ISdk;
import com.talleno.sdk.interfaces.XgCallback;
import com.talleno.sdk.interfaces.XgExitCallback;
import com.talleno.sdk.server.ChannelManager;
import com.talleno.sdk.utils.MetaDataUtils;
import com.talleno.sdk.utils.XgLog;

import java.util.Map;

public class XgSdk implements IActivityLifecycle, ISdk {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final XgSdk ourInstance = new XgSdk();

    public static XgSdk getInstance() {
        return ourInstance;
    }

    private XgSdk() {
    }

    @Override
    public void setLogoutCallback(XgCallback callback) {
        XgLog.d("XgSdk setLogoutCallback");
        ChannelManager.getInstance().setLogoutCallback(callback);
    }

    @Deprecated
    @Override
    public void init(Activity activity, XgCallback callback) {
         // The two-argument init always throws, so every caller must use the overload that also
         // takes appId and appKey.
         throw new RuntimeException("废弃接口");
    }

    /**
     * Runs in a fixed order: TeaAgent analytics, then SdkInfo, then the channel. A failure in an
     * earlier step stops the later ones, and the callback is then never reached.
     */
    public void init(Activity activity,String appId,String appKey,XgCallback callback){
        XgLog.d("XgSdk init");

        initTouTiao(activity);

        // Long.valueOf throws NumberFormatException for a null or non-numeric appId ("12345" gives
        // 12345L). That happens before ChannelManager.init, so the channel is not started.
        SdkInfo.setAppId(Long.valueOf(appId));
        SdkInfo.setAppKey(appKey);
        ChannelManager.getInstance().init(activity,callback);
    }

    private void initTouTiao(Activity activity) {
        XgLog.d("tt init");
        // If the TT_AID meta-data is not a decimal int, Integer.parseInt throws and init stops
        // before SdkInfo and the channel are set up.
        TeaAgent.init(TeaConfigBuilder.create(activity)
                        // 设置App的Name
                        .setAppName(MetaDataUtils.getMetaDataInApp("TT_APPNAME"))
                        // 设置渠道名称
                        .setChannel(MetaDataUtils.getMetaDataInApp("TT_CHANNEL"))
                        // 设置aid
                        .setAid(Integer.parseInt(MetaDataUtils.getMetaDataInApp("TT_AID")))
                        .createTeaConfig()
        );
    }

    public void login(final Activity activity, XgCallback<XgLoginInfo> callback) {
        XgLog.d("XgSdk login");

        // When init has not succeeded, the request is dropped and the callback is not called. The
        // toast is posted with runOnUiThread because a Toast must be shown from the UI thread and
        // login may be called from elsewhere.
        if(Constants.isInit){
            ChannelManager.getInstance().login(activity, callback);
        }else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,"初始化失败,无法登陆,请检查网络!",Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Deprecated
    @Override
    public void onLoginResult(Activity activity, Object json) {
        // Still forwarded to ChannelManager despite being deprecated, so existing callers keep
        // working.
        XgLog.d("XgSdk onLoginResult : " + json);
        ChannelManager.getInstance().onLoginResult(activity, json);
    }

    @Override
    public void uploadData(Activity activity, RoleData roleData, XgCallback callback) {
        XgLog.d("XgSdk uploadData : " + roleData);
        ChannelManager.getInstance().uploadData(activity, roleData, callback);
    }

    @Override
    public void logout(Activity activity) {
        XgLog.d("XgSdk logout");
        ChannelManager.getInstance().logout(activity);
    }

    @Override
    public void pay(Activity activity, XgPayInfo xgPayInfo, XgCallback callback) {
        XgLog.d("XgSdk pay : " + xgPayInfo);
        ChannelManager.getInstance().pay(activity, xgPayInfo, callback);
    }

    @Override
    public void exit(Activity activity, XgExitCallback callback) {
        XgLog.d("XgSdk exit");
        ChannelManager.getInstance().exit(activity, callback);
    }

    @Override
    public void invoke(Activity activity, Map<String, Object> params) {
        XgLog.d("XgSdk invoke : " + params);
        ChannelManager.getInstance().invoke(activity, params);
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        XgLog.d("XgSdk onCreate");
        ChannelManager.getInstance().onCreate(activity, bundle);
    }

    @Override
    public void onStart(Activity activity) {
        XgLog.d("XgSdk onStart");
        ChannelManager.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        XgLog.d("XgSdk onResume");
        XgLog.d("tt onResume");
        // TeaAgent is told about the resume before the channel, mirroring onPause below.
        TeaAgent.onResume(activity);
        ChannelManager.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        XgLog.d("XgSdk onPause");
        XgLog.d("tt onPause");
        TeaAgent.onPause(activity);
        ChannelManager.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        XgLog.d("XgSdk onStop");
        ChannelManager.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        XgLog.d("XgSdk onDestroy");
        ChannelManager.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        XgLog.d("XgSdk onRestart");
        ChannelManager.getInstance().onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        XgLog.d("XgSdk onActivityResult");
        ChannelManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        XgLog.d("XgSdk onNewIntent");
        ChannelManager.getInstance().onNewIntent(activity, intent);
    }
}
