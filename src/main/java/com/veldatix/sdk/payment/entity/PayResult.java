/*
 * Holds the outcome of one recharge: order number, user, price, product, currency, pay type,
 * extension and a sent flag. Each field has a default, so none is null unless a setter is given
 * null. Price starts as "0", payType as "1" and send as false, and the rest start empty. toString
 * writes all eight fields into a JSON-shaped string.
 */
package com.veldatix.sdk.payment.entity;

/**
 * 充值结果
 */
public class PayResult
{

    /**
     * 支付订单号
     */
    private String  orderId      = "";
    /**
     * 支付用户ID
     */
    private String  uid          = "";
    /**
     * 商品价格
     */
    private String  price        = "0";
    /**
     * 产品ID
     */
    private String  productId    = "";
    /**
     * 币种
     */
    private String  currencyType = "";
    /**
     * 支付方式
     */
    private String  payType      = "1";
    /**
     * 订单附加信息
     */
    private String  extension    = "";
    /**
     * 该订单是否已经发送
     */
    private boolean send         = false;

    public String getCurrencyType()
    {
        return currencyType;
    }

    public String getExtension()
    {
        return extension;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getPayType()
    {
        return payType;
    }

    public String getPrice()
    {
        return price;
    }

    public String getProductId()
    {
        return productId;
    }

    /**
     * isSend is private, so outside code can set the flag through setSend but cannot read it back.
     * Its value shows up only in toString.
     */
    private boolean isSend()
    {
        return send;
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

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public void setPayType(String payType)
    {
        this.payType = payType;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public void setSend(boolean send)
    {
        this.send = send;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    @Override
    public String toString()
    {
        // send is written under the key isSend and, like every value here, inside quotes, so it
        // appears as the string "true" or "false" rather than a JSON boolean.
        return ("{")
                   + "\"uid\":\"" + uid + "\","
                   + "\"price\":\"" + price + "\","
                   + "\"orderId\":\"" + orderId + "\","
                   + "\"productId\":\"" + productId + "\","
                   + "\"currencyType\":\"" + currencyType + "\","
                   + "\"payType\":\"" + payType + "\","
                   + "\"isSend\":\"" + send + "\","
                   + "\"extension\":\"" + extension + "\""
                   + "}";
    }
}
