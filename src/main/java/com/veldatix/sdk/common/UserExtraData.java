package com.veldatix.sdk.common;

/**
 * The role that enters the game.
 */
public class UserExtraData {
    public String uid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String rechargeLevel;
    public String extendStr;
}
