/*
 * Stand-in for the chat SDK's BaseResp (outside code, not served by any registry): an answer of
 * the chat client app, with its error code.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Concrete here, with three error codes, so handleIntent can build a plain answer; in the chat SDK
 * BaseResp is abstract, a payment answer comes as PayResp and ErrCode lists more codes, such as
 * ERR_AUTH_DENIED.
 */
public class BaseResp {

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}
