package com.talleno.sdk.common.bean;

/**
 * login's answer: the union user id and token, with the server's extend (newDeviced).
 */
public class LoginResponse extends XgLoginInfo {
    private Object extend;

    public Object getExtend() {
        return extend;
    }
}
