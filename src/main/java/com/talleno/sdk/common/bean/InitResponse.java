package com.talleno.sdk.common.bean;

/**
 * init's answer; updateUrl is set when a newer package is to be installed.
 */
public class InitResponse {
    private String updateUrl;

    public String getUpdateUrl() {
        return updateUrl;
    }
}
