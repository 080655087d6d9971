package com.talleno.sdk.common.bean;

/**
 * What the game gets after login: the union user id and token.
 */
public class XgLoginInfo {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
