package com.raldeto.model;

/**
 * 支付参数: the page's pay JSON, read by Gson.
 */
public class PayModel {
    private String openId;
    private String playerId;
    private String playerName;
    private int playerLevel;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    private String productDesc;
    private int amount;
    private long timestamp;
    private String ext;
    private int exchange;

    public String getOpenId() {
        return openId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getAmount() {
        return amount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getExt() {
        return ext;
    }

    public int getExchange() {
        return exchange;
    }
}
