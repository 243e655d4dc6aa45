/*
 * Mutable holder that the game fills field by field. Nothing is checked, so an unset role reports
 * empty ids and names and a level of 0.
 */
package com.mk.sdk.models.biz.output;

/**
 * The game role that mkSaveRole reports and the heartbeat carries.
 */
public class MKRole {
    /**
     * The strings default to empty, so no getter returns null unless a setter was given null.
     */
    private String roleId = "";
    private String roleName = "";
    /**
     * An int, so a level that was never set reads as 0 rather than as missing.
     */
    private int roleLevel;
    private String serverId = "";
    private String serverName = "";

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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
