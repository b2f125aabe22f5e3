/*
 * Immutable value: six role strings set once by the constructor and read back through getters.
 * None of them is checked for null or format, so the levels stay whatever strings the game passed.
 */
package com.veldatix.sdk.payment.entity;

/**
 * The role the game reports on entering it.
 */
public class RoleInfo {
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String payLevel;

    /**
     * The arguments are positional: server id and name, then role id, name and level, then pay
     * level.
     */
    public RoleInfo(String serverId, String serverName, String roleId, String roleName,
                    String roleLevel, String payLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.payLevel = payLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getPayLevel() {
        return payLevel;
    }
}
