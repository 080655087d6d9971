package com.talleno.sdk.common.bean;

/**
 * The role as the union server's clientUpdateRole takes it.
 */
public class GameRoleInfo {
    private String userId;
    private String roleId;
    private String roleName;
    private String serverInfo;//区服id|区服名
    private String roleLevel;
    private String channelNo;
    private String advertisingLogo;
    private long appId;
    private String extra;

    public GameRoleInfo(String userId, String roleId, String roleName, String serverInfo, String roleLevel,
                        String channelNo, String advertisingLogo, long appId, String extra) {
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverInfo = serverInfo;
        this.roleLevel = roleLevel;
        this.channelNo = channelNo;
        this.advertisingLogo = advertisingLogo;
        this.appId = appId;
        this.extra = extra;
    }
}
