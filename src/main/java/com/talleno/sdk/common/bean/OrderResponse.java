package com.talleno.sdk.common.bean;

/**
 * checkOrder's answer: the union order number, the URL the channel calls back and the extend.
 */
public class OrderResponse {
    private String orderNo;
    private String callBackUrl;
    private String extend;

    public String getOrderNo() {
        return orderNo;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getExtend() {
        return extend;
    }
}
