/*
 * Describes a recharge request as strings: user, amount, order number, currency, product, server,
 * role, extension and notify URL. Instances come from the public constructor, which copies a
 * Builder, and can be changed afterwards through the setters. A private positional constructor
 * takes a different set that includes uid and productDesc but not currencyType or notifyURL.
 * Because the Builder's with* methods are private, code outside PayParam fills a Builder by
 * assigning its public fields and then calls build().
 */
package com.veldatix.sdk.payment.entity;

/**
 * 充值参数
 */
public class PayParam
{
    /**
     * 充值用户ID
     */
    private String uid;
    /**
     * 支付金额
     */
    private String price;
    /**
     * 支付关联订单ID
     */
    private String orderId;
    /**
     * 币种
     */
    private String currencyType;
    /**
     * 商品ID
     */
    private String productId;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 商品描述
     */
    private String productDesc;
    /**
     * 游戏服务区Id
     */
    private String serverId;
    /**
     * 游戏服务区名称
     */
    private String serverName;
    /**
     * 游戏角色ID
     */
    private String roleId;
    /**
     * 角色名称
     */
    private String roleName;
    /**
     * 角色等级
     */
    private String roleLevel;
    /**
     * 订单明细
     */
    private String extension;
    /**
     * 本条订单的回调地址
     */
    private String notifyURL;

    /**
     * @param builder 支付信息构造
     */
    public PayParam(Builder builder)
    {
        // Copies the twelve values the Builder holds. uid and productDesc have no Builder field,
        // so they stay null until setUid or setProductDesc is called.
        this.price = builder.price;
        this.orderId = builder.orderId;
        this.currencyType = builder.currencyType;
        this.productId = builder.productId;
        this.productName = builder.productName;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.roleLevel = builder.roleLevel;
        this.extension = builder.extension;
        this.notifyURL = builder.notifyURL;
    }

    /**
     * This positional constructor sets uid and productDesc but leaves currencyType and notifyURL
     * null. Being private, it can only be called from inside PayParam.
     */
    private PayParam(String uid, String price, String orderId, String productId,
                     String productName, String productDesc, String serverId,
                     String serverName, String roleId, String roleName, String roleLevel,
                     String extension)
    {
        this.uid = uid;
        this.price = price;
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.extension = extension;
    }

    public String getCurrencyType()
    {
        return currencyType;
    }

    public String getExtension()
    {
        return extension;
    }

    public String getNotifyURL()
    {
        return notifyURL;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getPrice()
    {
        return price;
    }

    public String getProductDesc()
    {
        return productDesc;
    }

    public String getProductId()
    {
        return productId;
    }

    public String getProductName()
    {
        return productName;
    }

    public String getRoleId()
    {
        return roleId;
    }

    public String getRoleLevel()
    {
        return roleLevel;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public String getServerId()
    {
        return serverId;
    }

    public String getServerName()
    {
        return serverName;
    }

    public String getUid()
    {
        return uid;
    }

    public void setCurrencyType(String currencyType)
    {
        this.currencyType = currencyType;
    }

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public void setNotifyURL(String notifyURL)
    {
        this.notifyURL = notifyURL;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public void setProductDesc(String productDesc)
    {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel)
    {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public void setServerId(String serverId)
    {
        this.serverId = serverId;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    @Override
    public String toString()
    {
        // Fields go between quotes as they are, and a null field prints as the text null.
        // currencyType and notifyURL are not part of the output.
        return ("{")
                   + "\"uid\":\"" + uid + "\","
                   + "\"price\":\"" + price + "\","
                   + "\"orderId\":\"" + orderId + "\","
                   + "\"productId\":\"" + productId + "\","
                   + "\"productName\":\"" + productName + "\","
                   + "\"productDesc\":\"" + productDesc + "\","
                   + "\"serverId\":\"" + serverId + "\","
                   + "\"serverName\":\"" + serverName + "\","
                   + "\"roleId\":\"" + roleId + "\","
                   + "\"roleName\":\"" + roleName + "\","
                   + "\"roleLevel\":\"" + roleLevel + "\","
                   + "\"extension\":\"" + extension + "\""
                   + "}";
    }

    /**
     * The eleven public fields are how code outside PayParam fills the Builder, since every with*
     * method is private and reachable only from this class and PayParam. Each with* call stores
     * one value and returns the same Builder for chaining. The Builder's fields are public and
     * non-final, so a caller can write, for example, builder.price = "6" and then call build().
     */
    public final static class Builder
    {
        public String price;
        public String productId;
        public String productName;
        public String serverId;
        public String serverName;
        public String roleId;
        public String roleName;
        public String currencyType;
        public String roleLevel;
        public String notifyURL;
        public String extension;
        private  String reserved1;
        private String orderId;
        private String reserved2;

        /**
         * @param serverId 服务器ID
         */
        private Builder withServerId(String serverId)
        {
            this.serverId = serverId;
            return this;
        }

        /**
         * @param serverName 服务器名称
         */
        private Builder withServerName(String serverName)
        {
            this.serverName = serverName;
            return this;
        }

        /**
         * @param roleId 角色ID
         */
        private Builder withRoleId(String roleId)
        {
            this.roleId = roleId;
            return this;
        }

        /**
         * @param roleName 角色名称
         */
        private Builder withRoleName(String roleName)
        {
            this.roleName = roleName;
            return this;
        }

        /**
         * @param roleLevel 角色等级
         */
        private Builder withRoleLevel(String roleLevel)
        {
            this.roleLevel = roleLevel;
            return this;
        }

        /**
         * @param price 价格
         */
        private Builder withPrice(String price)
        {
            this.price = price;
            return this;
        }

        /**
         * @param productId 产品ID
         */
        private Builder withProductId(String productId)
        {
            this.productId = productId;
            return this;
        }

        /**
         * @param productName 产品名称
         */
        private Builder withProductName(String productName)
        {
            this.productName = productName;
            return this;
        }

        /**
         * @param currencyType 充值的货币类型
         */
        private Builder withCurrencyType(String currencyType)
        {
            this.currencyType = currencyType;
            return this;
        }

        /**
         * @param notifyURL 支付结果通知地址
         */
        private Builder withNotifyURL(String notifyURL)
        {
            this.notifyURL = notifyURL;
            return this;
        }

        /**
         * @param extension 扩展字段
         */
        private Builder withExtension(String extension)
        {
            this.extension = extension;
            return this;
        }

        /**
         * Creates a new PayParam from the current field values with no defaults or checks, so
         * unset fields arrive as null. For example, a Builder with only price set to "6" yields
         * getPrice() "6" and getProductId() null. The Builder stays usable, and later builds
         * reflect later changes.
         */
        public final PayParam build()
        {
            return new PayParam(this);
        }
    }
}
