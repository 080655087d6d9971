/*
 * Bridges the union SDK to ZalrilinSDK: init reads appId, appKey and wxId from the union SDK
 * config and starts ZalrilinSDK, while login and pay send a request and wait for a reply. Init,
 * login and pay each first store the caller's callback in a field. One shared listener later
 * reports to the field that matches the event code, so each of these calls must come before its
 * event arrives. After login succeeds, a stored record of app id, advertising logo and game code
 * decides whether a registration event goes to EventUtils. Logout and exit answer at once without
 * calling ZalrilinSDK.
 */
package com.talleno.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.common.lib.EventUtils;
import com.talleno.sdk.common.bean.BaseInfo;
import com.talleno.sdk.common.bean.UserInfo;
import com.talleno.sdk.common.bean.XgPayInfo;
import com.talleno.sdk.common.constants.FileHelper;
import com.talleno.sdk.interfaces.XgCallback;
import com.talleno.sdk.interfaces.XgExitCallback;
import com.talleno.sdk.server.ChannelSdk;
import com.talleno.sdk.utils.XgLog;
import com.talleno.sdk.utils.XgUtils;
import com.zalrilin.sdk.ZalrilinSDK;
import com.zalrilin.sdk.ZalrilinSDKEventsListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that routes the union SDK's init, login, pay, logout and exit calls to ZalrilinSDK. The
 * same listener reports the results of init, login and pay.
 */
public class OldXiguaChannel extends ChannelSdk {
    /**
     * Read from the union SDK config in init and passed straight to ZalrilinSDK.init; appKey is
     * written to the log only in masked form.
     */
    private String appId;
    private String appKey;
    private String wxId;

    /**
     * Each callback field holds the caller from the latest init, login or pay call. A new call
     * replaces the old one, and the listener reports to whatever is stored when the event arrives.
     */
    private XgCallback initCallback;
    private XgCallback<UserInfo> loginCallback;
    private XgCallback payCallback;

    /**
     * Init, login and pay all receive this one listener, so it tells events apart only by
     * eventCode; any other code matches no branch and is ignored.
     */
    private ZalrilinSDKEventsListener myZalrilinSDKEventsListener = new ZalrilinSDKEventsListener() {
        @Override
        public void onEventDispatch(int eventCode, Intent data) {
            if (eventCode == ZalrilinSDK.INIT_SUCCESS_CODE) {

                initCallback.onSuccess(null);

            } else if (eventCode == ZalrilinSDK.INIT_FAIL_CODE) {
                initCallback.onFailure("初始化失败!");

            } else if (eventCode == ZalrilinSDK.LOGIN_ACTION_CODE) {

                // Token and open_id become the UserInfo's token and user id, while timestamp is
                // carried in the extend map under the key "timestamp".
                String token = data.getStringExtra("token");
                String timestamp = data.getStringExtra("timestamp");
                String open_id = data.getStringExtra("open_id");

                Map<String, Object> map = new HashMap<>();
                map.put("timestamp", timestamp);

                UserInfo userInfo = new UserInfo();
                userInfo.setToken(token);
                userInfo.setUserId(open_id);
                userInfo.setExtend(map);

                // Login success is reported before the registration check below, so the file read
                // and write never delay or withhold the login result.
                loginCallback.onSuccess(userInfo);


                // optString gives "" for a missing key, so a stored record that lacks appId, ad or
                // gameCode counts as changed. For example, a stored appId "100" against a current
                // 101 sends the register event and rewrites the file.
                String fileContent = FileHelper.readFile();

                // 判断sd卡文件是否存在，存在则读取，一致直接返回，不一致则更新sd卡文件再返回
                BaseInfo baseInfo = new BaseInfo();

                String nowAppId = String.valueOf(baseInfo.getAppId());
                String nowAd = baseInfo.getAdvertisingLogo();
                String nowGameCode = baseInfo.getExtend1();

                try {
                    if (!TextUtils.isEmpty(fileContent)) {
                        JSONObject json = new JSONObject(fileContent);
                        String appId = json.optString("appId");
                        String ad = json.optString("ad");
                        String gameCode = json.optString("gameCode");

                        if (!appId.equals(nowAppId) || !ad.equals(nowAd) || !gameCode.equals(nowGameCode)) {
                            XgLog.d("tt register");
                            EventUtils.setRegister("union_register", true);
                            FileHelper.writeFile(baseInfo);
                        }
                    } else {
                        XgLog.d("tt register");
                        EventUtils.setRegister("union_register", true);
                        FileHelper.writeFile(baseInfo);
                    }
                } catch (JSONException e) {
                    // Content that is not valid JSON ends up here: no register event is sent and
                    // the file is left as it is.
                    e.printStackTrace();
                }

            } else if (eventCode == ZalrilinSDK.PAY_ACTION_CODE){
                XgLog.d("PAY_ACTION_CODE");

                if(payCallback!=null){
                    // A missing isSuccess extra defaults to false, so the payment is treated as
                    // failed.
                    if(data.getBooleanExtra("isSuccess",false)){
                        payCallback.onSuccess(null);
                    }else{
                        payCallback.onFailure("");
                    }
                }else{
                    // Without a pay callback the outcome is reported only through EventUtils.
                    if(data.getBooleanExtra("isSuccess",false)){
                        XgLog.d("payCallback == null");

                        EventUtils.setPurchase("pay_success", data.getStringExtra("orderId"), "1", 1, "unknown", "RMB", true,1);

                    }else{
                        EventUtils.setPurchase("pay_failure", data.getStringExtra("orderId"), "1", 1, "unknown", "RMB", false,1);

                    }
                }

            }
        }
    };


    @Override
    public void init(final Activity activity, XgCallback callback) {
        appId = XgUtils.getUnionSdkConfigParams(activity, "appId");
        appKey = XgUtils.getUnionSdkConfigParams(activity, "appKey");
        wxId = XgUtils.getUnionSdkConfigParams(activity, "wxId");
        XgLog.d("appId:"+ appId);
        // Prints "***" in place of a non-empty key, so the key itself never reaches the log; an
        // empty or null key prints as empty.
        XgLog.d("appKey:"+ (TextUtils.isEmpty(appKey) ? "" : "***"));
        XgLog.d("wxId:"+ wxId);

        // The callback is stored before ZalrilinSDK.init, so an init success or failure event
        // dispatched during that call still finds it set.
        this.initCallback = callback;
        ZalrilinSDK.init(appId, appKey, wxId, activity, "sdk", myZalrilinSDKEventsListener);

    }

    @Override
    public void logout(Activity activity) {
        // Logout reports success at once without calling ZalrilinSDK. A logout callback must already
        // be set.
        getLogoutCallback().onSuccess("");
    }

    @Override
    public void pay(Activity activity, XgPayInfo xgPayInfo, XgCallback callback) {
        this.payCallback = callback;

        XgLog.d("payment = 6");

        // The payment is divided by ten before it is passed on; for example, 600 becomes 60. The
        // result comes back to the shared listener as PAY_ACTION_CODE.
        ZalrilinSDK.pay(1111,
                xgPayInfo.getServerId(),
                xgPayInfo.getServerName(),
                xgPayInfo.getRoleName(),
                xgPayInfo.getPayment()/10,
                xgPayInfo.getExtend(),
                myZalrilinSDKEventsListener,
                activity
        );

    }

    @Override
    public void exit(Activity activity, XgExitCallback callback) {
        // Exit reports through onNoUi at once; ZalrilinSDK is not called.
        callback.onNoUi();
    }


    @Override
    public void login(Activity activity, XgCallback<UserInfo> callback) {
        // As in init, the callback is stored before the request, so the LOGIN_ACTION_CODE event
        // always finds it.
        this.loginCallback = callback;
        ZalrilinSDK.login(1111, myZalrilinSDKEventsListener, activity);
    }



}
