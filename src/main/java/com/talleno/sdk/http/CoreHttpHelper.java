package com.talleno.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.talleno.sdk.common.base.SdkInfo;
import com.talleno.sdk.common.bean.BaseInfo;
import com.talleno.sdk.interfaces.XgCallback;
import com.talleno.sdk.server.ChannelManager;
import com.talleno.sdk.utils.EncryptUtil;
import com.talleno.sdk.utils.FileUtil;
import com.talleno.sdk.utils.MetaDataUtils;
import com.talleno.sdk.utils.XgLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the union calls to the union server (meta-data XG_SERVER_URL) off the main thread. The
 * server answers JSON {code, msg, data}: code 0 hands data to onSuccess, any other code or an I/O
 * failure hands the message to onFailure, both on the main thread.
 */
public class CoreHttpHelper {
    private static final String META_SERVER_URL = "XG_SERVER_URL";
    private static final CoreHttpHelper ourInstance = new CoreHttpHelper();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static CoreHttpHelper getInstance() {
        return ourInstance;
    }

    private CoreHttpHelper() {
    }

    /**
     * md5(data + appId + channelNo + timestamp + appKey), the app key being the secret.
     */
    public String getSign(String data, BaseInfo baseInfo, String timestamp) {
        return EncryptUtil.md5(data + baseInfo.getAppId() + baseInfo.getChannelNo() + timestamp + SdkInfo.getAppKey());
    }

    public void init(Map<String, Object> dataMap, XgCallback callback) {
        post(dataMap, callback);
    }

    public void login(Map<String, Object> dataMap, XgCallback callback) {
        post(dataMap, callback);
    }

    public void submitRoleInfo(Map<String, Object> dataMap, XgCallback callback) {
        post(dataMap, callback);
    }

    public void placeOrder(Map<String, Object> dataMap, XgCallback callback) {
        post(dataMap, callback);
    }

    @SuppressWarnings("unchecked")
    private void post(final Map<String, Object> dataMap, final XgCallback callback) {
        final String url = MetaDataUtils.getMetaDataInApp(META_SERVER_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                Object data = null;
                String message;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(ChannelManager.getRequestData(dataMap, "UTF-8").toString().getBytes("UTF-8"));
                    os.close();
                    String answer = FileUtil.readString(conn.getInputStream());
                    XgLog.d("http " + dataMap.get("method") + " answer = " + answer);
                    JSONObject json = new JSONObject(answer);
                    success = json.optInt("code", -1) == 0;
                    message = json.optString("msg");
                    data = new Gson().fromJson(String.valueOf(json.opt("data")), Object.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    message = "网络请求失败,请检查网络!";
                }
                final boolean ok = success;
                final Object result = data;
                final String msg = message;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(msg);
                        }
                    }
                });
            }
        }).start();
    }
}
