/*
 * Receives the WeChat SDK's responses and hands them to ZalrilinSDK. onCreate and onNewIntent both
 * pass the delivered intent to the IWXAPI, which calls back onReq or onResp. In onResp, a
 * successful SendAuth response has its code forwarded to ZalrilinSDK.open_url after a delay. Any
 * other successful response, or a user cancel, is reported through ZalrilinSDK.lastCallBack as a
 * PAY_ACTION_CODE event with a "msg" extra. The activity finishes after every response.
 */
package com.example.oldxigua.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talleno.sdk.utils.XgLog;
import com.zalrilin.sdk.ZalrilinSDK;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private static final String TAG = "MicroMsg.SDKSample.WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ZalrilinSDK.weixinAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the response now being
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        XgLog.d(         "0成功，-1错误，-2用户取消 onLoginFinish, errCode = "
                        + resp.errCode);

        // Without a registered callback, no result is dispatched, but the activity still finishes
        // below.
        if(ZalrilinSDK.lastCallBack != null){
            if(resp.errCode == BaseResp.ErrCode.ERR_OK){
                if(resp instanceof SendAuth.Resp){
                    SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                    Log.d("YSDK_USER_WX", "code: " + sendResp.code);
                    Message message = Message.obtain();
                    message.obj = sendResp.code;
                    // The message is posted 3000 ms later on checkLoginHandler, so it is delivered
                    // even though finish() runs right after.
                    checkLoginHandler.sendMessageDelayed(message,3000);
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("msg", "充值成功");
                    ZalrilinSDK.lastCallBack.onEventDispatch(ZalrilinSDK.PAY_ACTION_CODE,intent);
                }
            }else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                Intent intent=new Intent();
                intent.putExtra("msg", "用户取消");
                ZalrilinSDK.lastCallBack.onEventDispatch(ZalrilinSDK.PAY_ACTION_CODE,intent);
            }

        }
        finish();
    }

    /**
     * The handler is created when the activity is constructed, so it is bound to the main thread's
     * looper.
     */
    private Handler checkLoginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            ZalrilinSDK.open_url((String) msg.obj);
        }
    };
}
