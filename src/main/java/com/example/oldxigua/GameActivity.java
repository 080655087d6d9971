package com.example.oldxigua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.talleno.sdk.XgSdk;
import com.talleno.sdk.common.bean.RoleData;
import com.talleno.sdk.common.bean.XgLoginInfo;
import com.talleno.sdk.common.bean.XgPayInfo;
import com.talleno.sdk.interfaces.XgCallback;
import com.talleno.sdk.interfaces.XgExitCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The demo game: inits XgSdk, forwards its lifecycle and binds each button to the XgSdk call its
 * name says. Results show as toasts.
 */
public class GameActivity extends Activity {
    public static final String APP_ID = "10001";
    public static final String APP_KEY = "oldxigua_demo_key";

    private XgLoginInfo mLoginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_sdk_self_game_login);
        XgSdk.getInstance().onCreate(this, savedInstanceState);
        XgSdk.getInstance().setLogoutCallback(new XgCallback() {
            @Override
            public void onSuccess(Object object) {
                mLoginInfo = null;
                show("已注销");
            }

            @Override
            public void onFailure(String message) {
                show("注销失败:" + message);
            }
        });
        XgSdk.getInstance().init(this, APP_ID, APP_KEY, new XgCallback() {
            @Override
            public void onSuccess(Object object) {
                show("初始化成功");
            }

            @Override
            public void onFailure(String message) {
                show("初始化失败:" + message);
            }
        });
        findViewById(R.id.ya_login_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.ya_enter_game_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContentView(R.layout.public_sdk_self_game);
                bindGameButtons();
            }
        });
    }

    private void bindGameButtons() {
        findViewById(R.id.ya_submit_role_data_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleData roleData = new RoleData();
                roleData.setUserId(userId());
                roleData.setRoleId("1");
                roleData.setRoleName("西瓜勇士");
                roleData.setRoleLevel("10");
                roleData.setServerId("1");
                roleData.setServerName("一区");
                roleData.setRoleCreateTime(System.currentTimeMillis() / 1000);
                roleData.setRoleUpdateTime(System.currentTimeMillis() / 1000);
                XgSdk.getInstance().uploadData(GameActivity.this, roleData, resultCallback("上报角色"));
            }
        });
        findViewById(R.id.ya_pay_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XgPayInfo payInfo = new XgPayInfo();
                payInfo.setUserId(userId());
                payInfo.setOrderId("demo" + System.currentTimeMillis());
                payInfo.setProductID("gold_60");
                payInfo.setProductName("60元宝");
                payInfo.setProductDesc("60元宝");
                payInfo.setProductNumber(1);
                payInfo.setPayment(600);
                payInfo.setRoleId("1");
                payInfo.setRoleName("西瓜勇士");
                payInfo.setRoleLevel("10");
                payInfo.setServerId("1");
                payInfo.setServerName("一区");
                payInfo.setExtend("role=1&server=1");
                XgSdk.getInstance().pay(GameActivity.this, payInfo, resultCallback("支付"));
            }
        });
        findViewById(R.id.ya_switch_account_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XgSdk.getInstance().logout(GameActivity.this);
                login();
            }
        });
        findViewById(R.id.ya_channel_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("action", "center");
                XgSdk.getInstance().invoke(GameActivity.this, params);
            }
        });
    }

    private void login() {
        XgSdk.getInstance().login(this, new XgCallback<XgLoginInfo>() {
            @Override
            public void onSuccess(XgLoginInfo loginInfo) {
                mLoginInfo = loginInfo;
                show("登录成功:" + loginInfo.getUserId());
            }

            @Override
            public void onFailure(String message) {
                show("登录失败:" + message);
            }
        });
    }

    private String userId() {
        return mLoginInfo == null ? "" : mLoginInfo.getUserId();
    }

    private XgCallback resultCallback(final String what) {
        return new XgCallback() {
            @Override
            public void onSuccess(Object object) {
                show(what + "成功");
            }

            @Override
            public void onFailure(String message) {
                show(what + "失败:" + message);
            }
        };
    }

    private void show(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GameActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        XgSdk.getInstance().exit(this, new XgExitCallback() {
            @Override
            public void onNoUi() {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        XgSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XgSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XgSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XgSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XgSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XgSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XgSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XgSdk.getInstance().onNewIntent(this, intent);
    }
}
