package com.raldeto.model;

/**
 * 角色数据: the page's role JSON, read by Gson.
 */
public class ReportModel {
    private int submitType;
    private String playerId;
    private String playerName;
    private String playerLevel;
    private String roleSex;
    private String roleType;
    private int serverId;
    private String serverName;
    private long createRoleTime;
    private long upgradeTime;
    private String ext;
    private String partyName;
    private String vipLevel;
    private String money;
    private String moneyType;

    public int getSubmitType() {
        return submitType;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public String getRoleSex() {
        return roleSex;
    }

    public String getRoleType() {
        return roleType;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public long getCreateRoleTime() {
        return createRoleTime;
    }

    public long getUpgradeTime() {
        return upgradeTime;
    }

    public String getExt() {
        return ext;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getMoney() {
        return money;
    }

    public String getMoneyType() {
        return moneyType;
    }
}
