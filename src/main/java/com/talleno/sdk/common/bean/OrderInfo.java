package com.talleno.sdk.common.bean;

/**
 * The order as the union server's checkOrder takes it.
 */
public class OrderInfo {
    private String gameOrderNo;
    private String productId;
    private String productNumber;
    private String productName;
    private String productDesc;
    private String payment;
    private String playerRole;
    private String areaClothingInfo;
    private String other;
    private String notifyUrl;

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setPlayerRole(String playerRole) {
        this.playerRole = playerRole;
    }

    public void setAreaClothingInfo(String areaClothingInfo) {
        this.areaClothingInfo = areaClothingInfo;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
