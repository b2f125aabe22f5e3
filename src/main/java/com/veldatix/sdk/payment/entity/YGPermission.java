/*
 * Pairs a permission name with its description. Both start as null and are set and read only
 * through the accessors.
 */
package com.veldatix.sdk.payment.entity;

/**
 * 权限信息
 */
public class YGPermission
{
    /**
     * 需要的权限
     */
    private String permission;
    /**
     * 权限描述
     */
    private String description;

    public String getDescription()
    {
        return description;
    }

    public String getPermission()
    {
        return permission;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setPermission(String permission)
    {
        this.permission = permission;
    }
}
