/*
 * Stand-in for the web shell's login/pay SDK role data (outside code, not served by any
 * registry): what the game hands the SDK.
 */
package com.raldeto.sdk;

public class UserExtraData {
    private int dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String roleSex;
    private String roleType;
    private int serverID;
    private String serverName;
    private long registTime;
    private long changeTime;
    private String custom;
    private String partyName;
    private String vipLevel;
    private String diamond;
    private String moneyType;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleSex(String roleSex) {
        this.roleSex = roleSex;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRegistTime(long registTime) {
        this.registTime = registTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }
}
