/*
 * Bridges the game's JavaScript in MainActivity's WebView and the U8Platform SDK. init stores the
 * activity in a static field and registers a listener whose login and account-switch callbacks
 * send the token to JS as JSON through callJS. The JS-facing methods forward calls to the SDK or
 * to MainActivity. pay and submitExtraData parse a JSON string into a model and copy its fields
 * into the SDK's parameter object. Each method that touches context needs init to have run first,
 * because context is null until then.
 */
package com.raldeto.king;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.raldeto.model.PayModel;
import com.raldeto.model.ReportModel;
import com.raldeto.sdk.PayParams;
import com.raldeto.sdk.ProductQueryResult;
import com.raldeto.sdk.UserExtraData;
import com.raldeto.sdk.platform.U8InitListener;
import com.raldeto.sdk.platform.U8Platform;
import com.raldeto.sdk.verify.UToken;
import com.raldeto.util.CommonUtil;

import java.util.List;

/**
 * 平台交互类
 */
public class YAPlatform {

    /**
     * Shared by every instance and by the listener callbacks, and set only in init.
     */
    private static MainActivity context = null;
    private static Gson gson = new Gson();

    /**
     * 初始化SDK方法
     */
    public static void init(MainActivity activity) {
        context = activity;
        U8Platform.getInstance().init(context, new U8InitListener() {
            // requestGameData runs whatever code and msg report, so a failed init also proceeds to
            // load game data.
            @Override
            public void onInitResult(int code, String msg) {
                // 初始化完成后请求游戏数据
                context.requestGameData();
            }
    
            /**
             * 登录结果回调
             * data对象进行json字符串化作为参数传给js代码
             */
            @Override
            public void onLoginResult(int code, UToken data) {
                Log.i(CommonUtil.GAME_TAG,"onLoginResult: "+data.toString());
                // Gson serialises the UToken's fields to a JSON string, which becomes the argument
                // of the JS function loginResult.
                String loginResult = gson.toJson(data);
                context.callJS("loginResult", loginResult);
            }
    
            /**
             * 切换账号回调
             */
            @Override
            public void onSwitchAccount(UToken data) {
                Log.i(CommonUtil.GAME_TAG,"onSwitchAccount: "+data.toString());
                String loginResult = gson.toJson(data);
                // The same JS entry point as a login is used, so the page handles a switched
                // account exactly like a fresh login.
                context.callJS("loginResult", loginResult);
            }
    
            /**
             * 注销成功
             */
            @Override
            public void onLogout() {
                Log.i(CommonUtil.GAME_TAG,"onLogout...");
            }
    
            /**
             * 强制重新登录
             */
            @Override
            public void onForceRelogin() {
                Log.i(CommonUtil.GAME_TAG,"onForceRelogin...");
            }
    
            /**
             * 充值结果回调
             */
            @Override
            public void onPayResult(int code, String msg) {
                Log.i(CommonUtil.GAME_TAG,"onPayResult..."+code+" "+msg);
            }
    
            /**
             * 渠道商品查询回调
             */
            @Override
            public void onProductQueryResult(List<ProductQueryResult> result) {
                Log.i(CommonUtil.GAME_TAG,"onProductQueryResult...");
            }
        });

        // Runs after init, so the listener is already registered when initSDK starts.
        U8Platform.getInstance().initSDK(context);
    }
    
    /**
     * js初始化数据
     */
    @JavascriptInterface
    public void initData() {
        Log.i(CommonUtil.GAME_TAG,"initdata.....");
        // The init data string from CommonUtil is passed unchanged to the JS function initData.
        context.callJS("initData", CommonUtil.getInitDatas());
    }
    
    /**
     * 游戏登录（登录成功会调用loginResult）
     */
    @JavascriptInterface
    public void login() {
        Log.i(CommonUtil.GAME_TAG,"login...");
        U8Platform.getInstance().login(context);
    }
    
    /**
     * 账号注销
     */
    @JavascriptInterface
    public void logout() {
        Log.i(CommonUtil.GAME_TAG,"logout...");
        U8Platform.getInstance().logout();
    }
    
    /**
     * 显示个人中心
     */
    @JavascriptInterface
    public void showAccountCenter() {
        Log.i(CommonUtil.GAME_TAG,"showAccountCenter...");
        U8Platform.getInstance().showAccountCenter();
    }
    
    /**
     *  切换账号
     */
    @JavascriptInterface
    public void switchLogin() {
        Log.i(CommonUtil.GAME_TAG,"switchLogin...");
        U8Platform.getInstance().switchLogin();
    }
    
    /**
     * 支付，data为支付参数的json字符串
     */
    @JavascriptInterface
    public void pay(String data) {
        Log.i(CommonUtil.GAME_TAG,"pay..."+data);
        // Gson returns null for a null or empty string, and the getters below would then throw a
        // NullPointerException.
        PayModel payModel = gson.fromJson(data, PayModel.class);
    
        // The names are not one-to-one: openId goes to userId, amount to postAmount and ext to
        // custom.
        PayParams payParams = new PayParams();
        payParams.setUserId(payModel.getOpenId());
        payParams.setPlayerId(payModel.getPlayerId());
        payParams.setPlayerName(payModel.getPlayerName());
        payParams.setPlayerLevel(payModel.getPlayerLevel());
        payParams.setServerId(payModel.getServerId());
        payParams.setServerName(payModel.getServerName());
        payParams.setProductId(payModel.getProductId());
        payParams.setProductName(payModel.getProductName());
        payParams.setProductDesc(payModel.getProductDesc());
        payParams.setPostAmount(payModel.getAmount());
        payParams.setTimestamp(payModel.getTimestamp());
        payParams.setCustom(payModel.getExt());
        payParams.setExchange(payModel.getExchange());
        U8Platform.getInstance().pay(context,payParams);
    }
    
    /**
     * 数据上报，data为角色数据的json字符串
     */
    @JavascriptInterface
    public void submitExtraData(String data) {
        Log.i(CommonUtil.GAME_TAG,"submitExtraData..."+data);
    
        ReportModel reportModel = gson.fromJson(data, ReportModel.class);
        // Renamed fields are submitType to dataType, createRoleTime to registTime, upgradeTime to
        // changeTime and money to diamond.
        UserExtraData extraData = new UserExtraData();
        extraData.setDataType(reportModel.getSubmitType());
        extraData.setRoleID(reportModel.getPlayerId());
        extraData.setRoleName(reportModel.getPlayerName());
        extraData.setRoleLevel(reportModel.getPlayerLevel());
        extraData.setRoleSex(reportModel.getRoleSex());
        extraData.setRoleType(reportModel.getRoleType());
        extraData.setServerID(reportModel.getServerId());
        extraData.setServerName(reportModel.getServerName());
        extraData.setRegistTime(reportModel.getCreateRoleTime());
        extraData.setChangeTime(reportModel.getUpgradeTime());
        extraData.setCustom(reportModel.getExt());
        extraData.setPartyName(reportModel.getPartyName());
        extraData.setVipLevel(reportModel.getVipLevel());
        extraData.setDiamond(reportModel.getMoney());
        extraData.setMoneyType(reportModel.getMoneyType());
        U8Platform.getInstance().submitExtraData(extraData);
    }
    
    /**
     * 渠道key：SDK子key形如"a_b"时优先使用它，否则使用配置中的channelKey
     */
    public static String getChannelKey() {
        // The configured channelKey is the default result.
        String str = CommonUtil.getValueByKey("channelKey");
        String channelId = U8Platform.getInstance().getGameSubKey();
        // indexOf > 0 rejects keys that start with "_". "12_34" splits into two parts and replaces
        // the default. "a_b_c" gives three parts and "ab_" gives one, because split drops a
        // trailing empty string, so both keep the default.
        if (channelId != null && !channelId.isEmpty() && channelId.indexOf("_") > 0) {
            String[] arr = channelId.split("_");
            if (arr.length == 2) {
                str = channelId;
            }
        }
        return str;
    }
    
    /**
     * 重新加载游戏
     */
    @JavascriptInterface
    public static void reloadGame() {
        Log.i(CommonUtil.GAME_TAG,"reloadGame...");
        // Delegates to MainActivity, which owns the WebView.
        context.reloadGame();
    }
    
    /**
     * 移除加载ui
     */
    @JavascriptInterface
    public static void removeLoadingView() {
        Log.i(CommonUtil.GAME_TAG,"removeLoadingView...");
        context.removeLoadingView();
    }
    
    /**
     * 退出游戏
     */
    @JavascriptInterface
    public static void exitGame() {
        // finish() closes the activity, then System.exit(0) ends the whole process.
        context.finish();
        System.exit(0);
    }

    /**
     * 打印日志
     */
    @JavascriptInterface
    public static void printLog(String data) {
        // Only writes the JS-supplied text to the log under the game tag.
        Log.i(CommonUtil.GAME_TAG,"printTSLog..."+data);
    }

}
