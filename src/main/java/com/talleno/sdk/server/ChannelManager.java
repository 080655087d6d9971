/*
 * Acts as the single entry point the game calls for init, login, role upload, pay, exit and
 * activity lifecycle, in front of a channel-specific ChannelSdk that register() loads by
 * reflection into the static sChannelSdk. Every server request goes through CoreHttpHelper as a
 * map of method, JSON params, timestamp and a sign built from the payload, a BaseInfo and that
 * same timestamp. Control usually runs server first, then channel: login gets a UserInfo from the
 * channel, then trades it with the server for a token kept in mToken, and pay uses that token to
 * place a server order. register() must run before init(Activity, ...), or init fails and most
 * other calls do nothing.
 */
package com.talleno.sdk.server;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.talleno.sdk.common.base.SdkInfo;
import com.talleno.sdk.common.bean.BaseInfo;
import com.talleno.sdk.common.bean.GameRoleInfo;
import com.talleno.sdk.common.bean.InitResponse;
import com.talleno.sdk.common.bean.LoginResponse;
import com.talleno.sdk.common.bean.OrderInfo;
import com.talleno.sdk.common.bean.OrderResponse;
import com.talleno.sdk.common.bean.RoleData;
import com.talleno.sdk.common.bean.UserInfo;
import com.talleno.sdk.common.bean.XgLoginInfo;
import com.talleno.sdk.common.bean.XgPayInfo;
import com.talleno.sdk.common.constants.Constants;
import com.talleno.sdk.common.constants.FileHelper;
import com.talleno.sdk.http.CoreHttpHelper;
import com.talleno.sdk.interfaces.IActivityLifecycle;
import com.talleno.sdk.interfaces.ISdk;
import com.talleno.sdk.interfaces.XgCallback;
import com.talleno.sdk.interfaces.XgExitCallback;
import com.talleno.sdk.ui.InstallDialog;
import com.talleno.sdk.utils.EncryptUtil;
import com.talleno.sdk.utils.FileUtil;
import com.talleno.sdk.utils.PermissionUtils;
import com.talleno.sdk.utils.TimeUtil;
import com.talleno.sdk.utils.XgLog;
import com.talleno.sdk.utils.XgUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class ChannelManager implements IActivityLifecycle, ISdk {

    /**
     * Created eagerly, so getInstance() always returns this same object and the private
     * constructor blocks any other.
     */
    private static final ChannelManager ourInstance = new ChannelManager();
    /**
     * Static and assigned only by register(); every forwarding method checks it for null and
     * silently does nothing when no channel was created.
     */
    private static ChannelSdk sChannelSdk;
    /**
     * Server token from the last successful login; pay and uploadData send it, so calls made
     * before login send null.
     */
    private String mToken;


    public static ChannelManager getInstance() {
        return ourInstance;
    }

    private ChannelManager() {
    }


    /**
     * Loads the fixed class com.talleno.channel.ChannelFactory and invokes its static no-argument
     * create(), casting the result to ChannelSdk. Each reflective failure only prints its stack
     * trace and leaves sChannelSdk unchanged, so a later init(Activity, ...) reports failure
     * through its callback.
     */
    public void register() {
        try {
            //反射调用工厂类，让对应的渠道去new ChannelSdk实例
            Class<?> factoryClass = Class.forName("com.talleno.channel.ChannelFactory");
            Method createMethod = factoryClass.getDeclaredMethod("create");
            sChannelSdk = (ChannelSdk) createMethod.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLogoutCallback(XgCallback callback) {
        // With no channel registered the callback is dropped, not stored for later.
        if (sChannelSdk != null)
            sChannelSdk.setLogoutCallback(callback);

    }

    /**
     * Context variant that only registers with the server: it never touches sChannelSdk, sets
     * XgUtils.isAppInit rather than Constants.isInit, and passes the response on without checking
     * it for an update URL.
     */
    public void init(Context activity, XgCallback callback) {

        XgLog.d("context init");
        checkPermission();
        BaseInfo baseInfo = new BaseInfo();
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();
        params.put("baseInfo", baseInfo);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("method", "init");
        dataMap.put("params", gson.toJson(params));
        String timestamp = TimeUtil.unixTimeString();
        dataMap.put("timestamp", timestamp);
        // Init has no business payload, so an empty string is signed along with BaseInfo; the
        // timestamp passed is the exact value put in the map, keeping sign and timestamp in step.
        dataMap.put("sign", CoreHttpHelper.getInstance().getSign("", baseInfo, timestamp));
        CoreHttpHelper.getInstance().init(dataMap, new XgCallback() {
            @Override
            public void onSuccess(Object object) {
                XgUtils.isAppInit = true;
                Gson gson = new Gson();
                XgLog.d("juhe init onSuccess = " + gson.toJson(object));
                callback.onSuccess(object);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
                XgLog.d("juhe init onFailure = " + message);
            }
        });

    }

    /**
     * Requests permissions, then fails fast through the callback when register() produced no
     * channel. Otherwise it posts the init request. On success, an empty update URL continues to
     * the channel's init with the caller's callback. A non-empty one starts an update download
     * instead, and on that path the callback is not called here.
     */
    @Override
    public void init(final Activity activity, final XgCallback callback) {
        System.out.println("check init");
        checkPermission();
        if (sChannelSdk == null) {
            System.out.println("check channelsdk");
            Constants.isInit = false;
            callback.onFailure("请检查XgApplication的接入");
            return;
        }
        BaseInfo baseInfo = new BaseInfo();
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();
        params.put("baseInfo", baseInfo);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("method", "init");
        dataMap.put("params", gson.toJson(params));
        String timestamp = TimeUtil.unixTimeString();
        dataMap.put("timestamp", timestamp);
        dataMap.put("sign", CoreHttpHelper.getInstance().getSign("", baseInfo, timestamp));
        XgLog.d("init params = " + gson.toJson(params));
        XgLog.d("init all params = " + dataMap.toString());
        CoreHttpHelper.getInstance().init(dataMap, new XgCallback() {
            @Override
            public void onSuccess(Object object) {
                Constants.isInit = true;
                Gson gson = new Gson();
                XgLog.d("juhe init onSuccess = " + gson.toJson(object));
                // The response is turned back into JSON and parsed again, so its fields map onto
                // InitResponse whatever concrete type CoreHttpHelper delivered.
                InitResponse initResponse = gson.fromJson(gson.toJson(object), InitResponse.class);
                if (TextUtils.isEmpty(initResponse.getUpdateUrl())) {
                    sChannelSdk.init(activity, callback);
                } else {
                    // These FileHelper fields are read again by onActivityResult to reopen the
                    // install dialog.
                    FileHelper.updateSdkUrl = initResponse.getUpdateUrl();
                    // The target path sits under external storage, in a folder named after the
                    // app's package.
                    String apkPath = Environment.getExternalStorageDirectory() + "/" + XgUtils.getApp().getPackageName() + "/16842755";
                    String[] split = initResponse.getUpdateUrl().split("/");
                    // The file name is the last '/'-separated segment of the URL; for example,
                    // x/y/b.apk gives b.apk.
                    String name = split[split.length - 1];
                    FileHelper.apkPath = apkPath;
                    FileHelper.apkName = name;
                    File f = new File(apkPath);
                    // Any file left at the target path is deleted first, so the download starts
                    // from nothing.
                    if (f.exists()) {
                        FileUtil.deleteFile(f);
                    }
                    DownloadManager downloadManager = new DownloadManager();
                    downloadManager.download(initResponse.getUpdateUrl(), apkPath);
                }

            }

            @Override
            public void onFailure(String message) {
                XgLog.d("juhe init onFailure = " + message);
                Constants.isInit = false;
                callback.onFailure(message);
            }
        });
    }

    private void checkPermission() {
        // Both init variants call this before sending their request.
        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    /**
     * Works in two stages: the channel login yields a UserInfo, which is sent with a BaseInfo to
     * the server as method login. Only the server's answer reaches the caller, as a LoginResponse.
     * A channel failure is forwarded unchanged, and with no channel the callback is never called.
     */
    public void login(Activity activity, final XgCallback<XgLoginInfo> callback) {
        if (sChannelSdk != null) {
            sChannelSdk.login(activity, new XgCallback<UserInfo>() {
                @Override
                public void onSuccess(final UserInfo userInfo) {
                    BaseInfo baseInfo = new BaseInfo();
                    // HTML escaping is off so characters such as <, >, = and & stay literal in the
                    // JSON; the signed userInfo JSON comes from this same Gson, so it matches the
                    // params.
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    Map<String, Object> params = new HashMap<>();
                    params.put("userInfo", userInfo);
                    params.put("baseInfo", baseInfo);
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("method", "login");
                    dataMap.put("params", gson.toJson(params));
                    String timestamp = TimeUtil.unixTimeString();
                    dataMap.put("timestamp", timestamp);
                    // The sign covers the userInfo JSON, the same content that is inside params.
                    dataMap.put("sign", CoreHttpHelper.getInstance().getSign(gson.toJson(userInfo), baseInfo, timestamp));
                    XgLog.d("login params = " + getRequestData(dataMap, "UTF-8"));

                    CoreHttpHelper.getInstance().login(dataMap, new XgCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            Gson gson = new Gson();
                            XgLog.d("juhe login onSuccess = " + gson.toJson(object));
                            LoginResponse loginResponse = gson.fromJson(gson.toJson(object), LoginResponse.class);
                            // Kept for later pay and uploadData requests.
                            mToken = loginResponse.getToken();
                            final Object extend = loginResponse.getExtend();
                            try {
                                // The extend object is turned into JSON to read newDeviced. A
                                // value of "0" fires union_register and writes BaseInfo, "1" only
                                // writes BaseInfo, and any other or missing value does neither.
                                // Parse errors are caught, so login still completes.
                                JSONObject jsonObject = new JSONObject(gson.toJson(extend));
                                String newDeviced = jsonObject.optString("newDeviced");
                                if (newDeviced.equals("0")) {
                                    XgLog.d("tt register");
                                    EventUtils.setRegister("union_register", true);
                                    FileHelper.writeFile(baseInfo);
                                } else if (newDeviced.equals("1")) {
                                    FileHelper.writeFile(baseInfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The channel gets the raw extend object after the server login and
                            // before the caller's callback fires.
                            sChannelSdk.onLoginResult(activity, extend);
                            XgLog.d("tt login true");
                            EventUtils.setLogin("union_login", true);
                            callback.onSuccess(loginResponse);
                        }

                        @Override
                        public void onFailure(String message) {
                            XgLog.d("juhe login onFailure = " + message);
                            XgLog.d("tt login false");
                            EventUtils.setLogin("union_login", false);
                            callback.onFailure(message);
                        }
                    });
                }

                @Override
                public void onFailure(String message) {
                    callback.onFailure(message);
                }
            });
        }
    }

    /**
     * 请求数据转换为 http请求拼接url方式参数
     */
    public static StringBuffer getRequestData(Map<String, Object> data, String encode) {
        StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求体信息
        try {
            // Each value's toString() is URL-encoded with the given charset and appended as
            // key=value&. For example, {method=init, timestamp=17} gives method=init&timestamp=17,
            // in HashMap iteration order.
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue().toString(), encode))
                        .append("&");
            }
            // Removes the trailing '&'; the size check stops an empty map from deleting at index
            // -1.
            if (data.size() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
        } catch (Exception e) {
        }
        return stringBuffer;
    }

    /**
     * Left empty because login already hands the server's extend object to
     * sChannelSdk.onLoginResult itself.
     */
    @Override
    @Deprecated
    public void onLoginResult(Activity activity, Object json) {
    }


    /**
     * Sends the role to three places: an analytics event through AppLogNewUtils, the server as
     * clientUpdateRole, and the channel's uploadData. The same callback is passed to both server
     * and channel, so it can be invoked once by each.
     */
    @Override
    public void uploadData(final Activity activity, final RoleData roleData, final XgCallback callback) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The server field joins id and name with a pipe, for example 3|East, and extra is passed
        // as a JSON string.
        GameRoleInfo gameRoleInfo = new GameRoleInfo(roleData.getUserId(), roleData.getRoleId(),
                roleData.getRoleName(), roleData.getServerId() + "|" + roleData.getServerName(),
                roleData.getRoleLevel(), SdkInfo.getChannelNo(), SdkInfo.getAdvertisingLogo(),
                SdkInfo.getAppId(), gson.toJson(roleData.getExtra()));
        XgLog.d("upload UserId = " + roleData.getUserId());
        BaseInfo baseInfo = new BaseInfo();
        // BaseInfo carries only the md5 of the user id, taken from its String.valueOf form.
        baseInfo.setUserMD5ID(EncryptUtil.md5(String.valueOf(roleData.getUserId())));

        Map<String, Object> params = new HashMap<>();
        params.put("baseInfo", baseInfo);
        params.put("userGameRole", gameRoleInfo);
        Map<String, Object> dataMap = new HashMap<>();
        String timestamp = TimeUtil.unixTimeString();
        dataMap.put("method", "clientUpdateRole");
        dataMap.put("timestamp", timestamp);
        dataMap.put("params", gson.toJson(params));
        dataMap.put("sign", CoreHttpHelper.getInstance().getSign(gson.toJson(gameRoleInfo), baseInfo, timestamp));
        // Read through the singleton, which is this same instance.
        dataMap.put("token", ChannelManager.getInstance().mToken);
        try {
            JSONObject param = new JSONObject();
            param.put("roleId", roleData.getRoleId());
            param.put("roleName", roleData.getRoleName());
            param.put("roleLevel", roleData.getRoleLevel());
            param.put("serverId", roleData.getServerId());
            param.put("serverName", roleData.getServerName());
            param.put("creatRoleTime", roleData.getRoleCreateTime());
            param.put("updateRoleTime", roleData.getRoleUpdateTime());
            AppLogNewUtils.onEventV3("submitGameRole", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XgLog.d("upload params = " + getRequestData(dataMap, "UTF-8"));
        CoreHttpHelper.getInstance().submitRoleInfo(dataMap, new XgCallback() {
            @Override
            public void onSuccess(Object object) {
                XgLog.d("juhe uploadData success = " + gson.toJson(object));
                callback.onSuccess(object);
            }

            @Override
            public void onFailure(String message) {
                XgLog.d("juhe uploadData onfail = " + message);
                callback.onFailure(message);
            }
        });

        // The channel call is made whatever the server result turns out to be.
        if (sChannelSdk != null) {
            sChannelSdk.uploadData(activity, roleData, callback);
        }

    }

    @Override
    public void logout(Activity activity) {
        if (sChannelSdk != null) {
            sChannelSdk.logout(activity);
        }
    }

    /**
     * Checks userId, then places a server order (method checkOrder) using the login token. The
     * server's order number, callback URL and extend overwrite those fields on a clone of the
     * game's pay info before the channel pays. The game's object stays untouched, and the clone
     * feeds the paySuccess and payFailure reports.
     */
    @Override
    public void pay(final Activity activity, final XgPayInfo fromGamePayInfo, final XgCallback callback) {

        // An empty userId shows a toast and returns without calling the callback.
        if (TextUtils.isEmpty(fromGamePayInfo.getUserId())) {
            Toast.makeText(activity, "userId出错！", Toast.LENGTH_LONG).show();
            return;
        }
        if (sChannelSdk != null) {
            final OrderInfo orderInfo = new OrderInfo();
            orderInfo.setGameOrderNo(fromGamePayInfo.getOrderId());
            orderInfo.setProductId(fromGamePayInfo.getProductID());
            // Numbers become strings by appending "", so 2 becomes "2".
            orderInfo.setProductNumber(fromGamePayInfo.getProductNumber() + "");
            orderInfo.setProductName(fromGamePayInfo.getProductName());
            orderInfo.setProductDesc(fromGamePayInfo.getProductDesc());
            orderInfo.setPayment(fromGamePayInfo.getPayment() + "");
            // Role packed as roleId|roleName|roleLevel, for example 7|Hero|30; the area field
            // below uses serverId|serverName.
            orderInfo.setPlayerRole(fromGamePayInfo.getRoleId() + "|" + fromGamePayInfo.getRoleName() + "|" + fromGamePayInfo.getRoleLevel());
            orderInfo.setAreaClothingInfo(fromGamePayInfo.getServerId() + "|" + fromGamePayInfo.getServerName());
            orderInfo.setOther(fromGamePayInfo.getExtend());
            orderInfo.setNotifyUrl(fromGamePayInfo.getNotifyUrl());
            BaseInfo baseInfo = new BaseInfo();
            baseInfo.setUserMD5ID(EncryptUtil.md5(fromGamePayInfo.getUserId()));
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            Map<String, Object> params = new HashMap<>();
            params.put("orderInfo", orderInfo);
            params.put("baseInfo", baseInfo);
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("method", "checkOrder");
            dataMap.put("params", gson.toJson(params));
            dataMap.put("token", mToken);
            String timestamp = TimeUtil.unixTimeString();
            dataMap.put("timestamp", timestamp);
            dataMap.put("sign", CoreHttpHelper.getInstance().getSign(gson.toJson(orderInfo), baseInfo, timestamp));
            XgLog.d("pay params = " + getRequestData(dataMap, "UTF-8"));
            CoreHttpHelper.getInstance().placeOrder(dataMap, new XgCallback() {
                @Override
                public void onSuccess(Object object) {
                    Gson gson = new Gson();
                    XgLog.d("juhe order onSuccess = " + gson.toJson(object));
                    // The order response is converted through JSON into OrderResponse, the same
                    // way init and login handle theirs.
                    OrderResponse orderResponse = gson.fromJson(gson.toJson(object), OrderResponse.class);
                    try {
                        final XgPayInfo toSdkPayInfo = (XgPayInfo) fromGamePayInfo.clone();
                        toSdkPayInfo.setNotifyUrl(orderResponse.getCallBackUrl());
                        toSdkPayInfo.setOrderId(orderResponse.getOrderNo());
                        toSdkPayInfo.setExtend(orderResponse.getExtend());
                        sChannelSdk.pay(activity, toSdkPayInfo, new XgCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                XgLog.d("juhe pay onSuccess = " + object);
                                sChannelSdk.paySuccess(toSdkPayInfo);
                                // The caller gets an empty string, not the channel's result
                                // object.
                                callback.onSuccess("");
                            }

                            @Override
                            public void onFailure(String message) {
                                XgLog.d("juhe pay onFailure = " + message);
                                sChannelSdk.payFailure(toSdkPayInfo);
                                callback.onFailure(message);
                            }
                        });
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String message) {
                    callback.onFailure(message);
                }
            });

        }
    }

    /**
     * With no channel, exit does nothing and the exit callback is never called.
     */
    @Override
    public void exit(Activity activity, XgExitCallback callback) {
        if (sChannelSdk != null) {
            sChannelSdk.exit(activity, callback);
        }
    }

    /**
     * Passes the free-form parameter map to the channel without changes.
     */
    @Override
    public void invoke(Activity activity, Map<String, Object> params) {
        if (sChannelSdk != null) {
            sChannelSdk.invoke(activity, params);
        }
    }

    /**
     * Lifecycle calls here and below go one-for-one to the channel and are skipped when none is
     * registered.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (sChannelSdk != null) {
            sChannelSdk.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (sChannelSdk != null) {
            sChannelSdk.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (sChannelSdk != null) {
            sChannelSdk.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (sChannelSdk != null) {
            sChannelSdk.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (sChannelSdk != null) {
            sChannelSdk.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (sChannelSdk != null) {
            sChannelSdk.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (sChannelSdk != null) {
            sChannelSdk.onRestart(activity);
        }
    }

    /**
     * When the install-permission request returns and init has recorded an update URL, the install
     * dialog reopens on the download path. The channel still receives every result afterwards,
     * including this one.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //统一处理sdk更新后跳转系统安装流程

        if (requestCode == InstallDialog.REQUEST_INSTALL_PERMISSION) {
            if (!TextUtils.isEmpty(FileHelper.updateSdkUrl)) {
                InstallDialog installDialog = new InstallDialog();
                installDialog.show(activity, FileHelper.apkPath);
            }
            XgLog.d("再次执行安装流程~");
        }
        if (sChannelSdk != null) {
            sChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (sChannelSdk != null) {
            sChannelSdk.onNewIntent(activity, intent);
        }
    }
}
