/*
 * Stand-in for the chat SDK's SendAuth (outside code, not served by any registry): the sign-in
 * request and its answer carrying the auth code.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /**
         * Only code is kept; the chat SDK's Resp also carries state, url, lang and country from
         * the client app.
         */
        public String code;
    }
}
