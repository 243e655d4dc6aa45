/*
 * Stand-in for the channel SDK's role report (see QYManager).
 */
package com.obmebex.sdkall.entity;

public class RoleInfos {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String balance;
    private String partyName;
    private String vip;
    private String createRoleTime;
    private String roleUpLevelTime;
    private int infoType;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public void setRoleUpLevelTime(String roleUpLevelTime) {
        this.roleUpLevelTime = roleUpLevelTime;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }
}
