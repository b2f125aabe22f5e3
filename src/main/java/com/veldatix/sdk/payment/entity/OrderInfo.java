/*
 * Carries the order details for one purchase as eleven immutable strings, made either with the
 * public constructor or with the nested Builder. The Builder gathers values through chained with*
 * calls. Its build() turns every null into an empty string before calling the constructor, so an
 * OrderInfo made by build() never returns null from a getter. The constructor itself does no such
 * replacement and stores whatever it is given.
 */
package com.veldatix.sdk.payment.entity;

public class OrderInfo {

    /**
     * Fields are final and package-private, so each is set once by the constructor and can be read
     * directly by other classes in this package as well as through the getters.
     */
    final String price;
    final String productId;
    final String productName;
    final String serverId;
    final String serverName;
    final String roleId;
    final String roleName;
    final String roleLevel;
    final String currencyType;
    final String notifyURL;
    final String extension;

    /**
     * Arguments map one-to-one onto fields in this order. roleLevel comes before currencyType
     * here, while the Builder declares them the other way round, so positional calls must follow
     * this parameter list.
     */
    public OrderInfo(String price, String productId, String productName, String serverId, String serverName,
              String roleId, String roleName, String roleLevel, String currencyType, String notifyURL,
              String extension) {
        this.price = price;
        this.productId = productId;
        this.productName = productName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.currencyType = currencyType;
        this.notifyURL = notifyURL;
        this.extension = extension;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getExtension() {
        return extension;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * The Builder is mutable and reusable. Every field starts as null, and each with* call
     * overwrites one field and returns the same instance for chaining. Calling the same with*
     * method twice keeps only the last value.
     */
    public final static class Builder {
        String price;
        String productId;
        String productName;
        String serverId;
        String serverName;
        String roleId;
        String roleName;
        String currencyType;
        String roleLevel;
        String notifyURL;
        String extension;

        /**
         * The first nine fields become an empty string when they are null or empty, and notifyURL
         * and extension become one only when null. For example,
         * withPrice(null).withProductId("p1").build() gives an order whose getPrice() is empty and
         * whose getProductId() is "p1". The replacements are written back into this Builder, so a
         * later build() sees them too.
         */
        public final OrderInfo build() {
            if (price == null || price.isEmpty()) {
                this.price = "";
            }
            if (productId == null || productId.isEmpty()) {
                this.productId = "";
            }
            if (productName == null || productName.isEmpty()) {
                this.productName = "";
            }
            if (serverId == null || serverId.isEmpty()) {
                this.serverId = "";
            }
            if (serverName == null || serverName.isEmpty()) {
                this.serverName = "";
            }
            if (roleId == null || roleId.isEmpty()) {
                this.roleId = "";
            }
            if (roleName == null || roleName.isEmpty()) {
                this.roleName = "";
            }
            if (roleLevel == null || roleLevel.isEmpty()) {
                this.roleLevel = "";
            }
            if (currencyType == null || currencyType.isEmpty()) {
                this.currencyType = "";
            }
            if (this.notifyURL == null) {
                this.notifyURL = "";
            }
            if (this.extension == null) {
                this.extension = "";
            }
            return new OrderInfo(price, productId, productName, serverId, serverName, roleId,
                    roleName, roleLevel, currencyType, notifyURL, extension);
        }

        public final Builder withCurrencyType(String currencyType) {
            this.currencyType = currencyType;
            return this;
        }

        public final Builder withExtension(String extension) {
            this.extension = extension;
            return this;
        }

        public final Builder withNotifyURL(String notifyURL) {
            this.notifyURL = notifyURL;
            return this;
        }

        public final Builder withPrice(String price) {
            this.price = price;
            return this;
        }

        public final Builder withProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public final Builder withProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public final Builder withRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public final Builder withRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public final Builder withRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public final Builder withServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public final Builder withServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }
    }
}
