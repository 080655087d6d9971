/*
 * Stand-in for the chat SDK's WXAPIFactory (outside code, not served by any registry; a sign-in
 * and payment service is not rebuilt). No chat client app is on this host: registerApp and
 * sendReq log and answer false. handleIntent reads an answer the way the client app would hand it
 * to the app's WXEntryActivity, from these extras:
 *   wx_resp_type  "auth" for a sign-in answer (SendAuth.Resp), anything else for a plain BaseResp
 *                 (a payment answer); without it the intent is no answer and false comes back
 *   wx_err_code   BaseResp.errCode (0 ok, -1 error, -2 cancelled by the user); default -1
 *   wx_code       SendAuth.Resp.code, the auth code
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String TAG = "WXAPI";

    /**
     * appId is never read here; the chat SDK's factory binds the returned API to that app id.
     */
    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i(TAG, "registerApp " + id + ": no chat client app installed");
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i(TAG, "sendReq " + req.getClass().getSimpleName() + ": no chat client app installed");
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only answers are built, so onReq is never called; the chat SDK also passes the
                // requests the client app starts the app with to onReq, and it reads its own
                // extras rather than these.
                String type = intent == null ? null : intent.getStringExtra("wx_resp_type");
                if (type == null) {
                    return false;
                }
                BaseResp resp;
                if (type.equals("auth")) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_code");
                    resp = auth;
                } else {
                    resp = new BaseResp();
                }
                resp.errCode = intent.getIntExtra("wx_err_code", BaseResp.ErrCode.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
