package com.talleno.sdk.common.bean;

import java.util.Map;

/**
 * The channel's login result, posted to the union server.
 */
public class UserInfo {
    private String userId;
    private String token;
    private Map<String, Object> extend;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtend(Map<String, Object> extend) {
        this.extend = extend;
    }
}
