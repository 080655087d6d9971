/*
 * Stand-in for the web shell's login/pay SDK pay parameters (outside code, not served by any
 * registry): what the game hands the SDK.
 */
package com.raldeto.sdk;

public class PayParams {
    private String userId;
    private String playerId;
    private String playerName;
    private int playerLevel;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    private String productDesc;
    private int postAmount;
    private long timestamp;
    private String custom;
    private int exchange;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerLevel(int playerLevel) {
        this.playerLevel = playerLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPostAmount(int postAmount) {
        this.postAmount = postAmount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }
}
