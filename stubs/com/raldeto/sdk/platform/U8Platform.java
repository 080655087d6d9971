/*
 * Stand-in for the web shell's login/pay SDK (outside code, not served by any registry; a sign-in
 * and billing service is not rebuilt). initSDK reports success; login and switchLogin sign in a
 * local guest; logout reports onLogout; pay answers unpaid; submitExtraData and showAccountCenter
 * log (tag "U8Platform"). getGameSubKey reads the manifest meta-data U8_GAME_SUB_KEY. The listener
 * is called on the main thread.
 */
package com.raldeto.sdk.platform;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.raldeto.sdk.PayParams;
import com.raldeto.sdk.UserExtraData;
import com.raldeto.sdk.verify.UToken;

import java.util.UUID;

public class U8Platform {
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_LOGIN_SUCCESS = 4;
    public static final int CODE_PAY_FAIL = 11;
    private static final String TAG = "U8Platform";
    private static final U8Platform instance = new U8Platform();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Made once for the singleton instance, so every login and switchLogin in this stub gives the
     * same guest user id and username with only a fresh token, whereas a real account switch can
     * bring in a different account.
     */
    private final String guestId = "guest_" + UUID.randomUUID().toString().substring(0, 8);
    private Activity activity;
    private U8InitListener listener;

    public static U8Platform getInstance() {
        return instance;
    }

    public void init(Activity activity, U8InitListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void initSDK(Activity activity) {
        this.activity = activity;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitResult(CODE_INIT_SUCCESS, "init success");
            }
        });
    }

    /**
     * This stub ignores the activity argument and shows no sign-in screen.
     */
    public void login(Activity activity) {
        final UToken token = new UToken(guestId, guestId, UUID.randomUUID().toString());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginResult(CODE_LOGIN_SUCCESS, token);
            }
        });
    }

    public void switchLogin() {
        final UToken token = new UToken(guestId, guestId, UUID.randomUUID().toString());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSwitchAccount(token);
            }
        });
    }

    public void logout() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    public void showAccountCenter() {
        Log.i(TAG, "showAccountCenter: no account center here");
    }

    public void pay(Activity activity, PayParams params) {
        final String order = new Gson().toJson(params);
        Log.i(TAG, "pay " + order);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(CODE_PAY_FAIL, "unpaid " + order);
            }
        });
    }

    public void submitExtraData(UserExtraData data) {
        Log.i(TAG, "submitExtraData " + new Gson().toJson(data));
    }

    public String getGameSubKey() {
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("U8_GAME_SUB_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
