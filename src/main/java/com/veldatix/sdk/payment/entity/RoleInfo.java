package com.veldatix.sdk.payment.entity;

/**
 * 角色信息 (the role the game reports on entering the game)
 */
public class RoleInfo
{
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String payLevel;

    public String getServerId()
    {
        return serverId;
    }

    public String getServerName()
    {
        return serverName;
    }

    public String getRoleId()
    {
        return roleId;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public String getRoleLevel()
    {
        return roleLevel;
    }

    public String getPayLevel()
    {
        return payLevel;
    }
}
