/*
 * Receives the results the WeChat SDK delivers to this activity, both when it is created and when
 * it is relaunched, and passes them on to ZalrilinSDK. A successful auth response is handed to a
 * Handler, which passes its code to ZalrilinSDK.open_url after 3 seconds. Other successful
 * responses and user cancellations are reported at once through ZalrilinSDK.lastCallBack with
 * PAY_ACTION_CODE. The activity finishes after every response.
 */
package com.cynoto.toutiao.wxapi;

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
import com.zalrilin.sdk.ZalrilinSDK;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXEntryActivity";
	
    private IWXAPI api;
    
    /**
     * Created on the thread that constructs the activity, so the delayed auth code is opened on
     * that thread's looper, after finish() has already run.
     */
    private Handler checkLoginHandler = new Handler() {
		public void handleMessage(Message msg) {
			ZalrilinSDK.open_url((String)msg.obj);
		};
	};
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	api = WXAPIFactory.createWXAPI(this, ZalrilinSDK.weixinAppId);
    	api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent() calls see the relaunching intent rather
		// than the first one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		Log.d(TAG, "0成功，-1错误，-2用户取消 "+"onLoginFinish, errCode = " + resp.errCode);
		
		// With no callback registered, nothing is dispatched, not even the auth code, but the
		// activity still finishes below.
		if(ZalrilinSDK.lastCallBack==null){
		}else if(resp.errCode == BaseResp.ErrCode.ERR_OK){
			if(resp instanceof SendAuth.Resp){
				final SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				Log.d("YSDK_USER_WX", "code: "+sendResp.code);
				Message msg = Message.obtain();
				msg.obj = sendResp.code;
				checkLoginHandler.sendMessageDelayed(msg,3000);
			}
			else{
				Intent intent=new Intent();
				intent.putExtra("msg", "充值成功");
				ZalrilinSDK.lastCallBack.onEventDispatch(ZalrilinSDK.PAY_ACTION_CODE, intent);
			}
		 }else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
			 Intent intent=new Intent();
			 intent.putExtra("msg", "用户取消");
			 ZalrilinSDK.lastCallBack.onEventDispatch(ZalrilinSDK.PAY_ACTION_CODE, intent);
		 }
		
		finish();
	}
}
