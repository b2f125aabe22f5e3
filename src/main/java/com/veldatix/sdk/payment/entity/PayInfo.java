/*
 * Holds the mutable state of one payment: the game's order number, the payment order number,
 * price, user, product, pay type, currency, extra data, pay page URL, callback parameters, a
 * resend count and a consumed flag. Most string fields start as empty text, price as "0" and
 * payType as "1". callbackInfo and payUrl stay null until set. toString renders most fields as a
 * JSON-shaped string.
 */
package com.veldatix.sdk.payment.entity;

import org.json.JSONObject;

public class PayInfo
{
    //游戏方的订单号
    private String             gameOrderId  = "";
    //支付订单号
    private String             orderId      = "";
    //支付回调参数
    private JSONObject         callbackInfo;
    //支付补单的次数
    public  int                resendTimes;
    //商品价格
    private String             price        = "0";
    /**
     * consumed is public, so it can be written directly or through setConsumed. Its reader
     * isConsumed is private to this class.
     */
    public  boolean            consumed;
    //支付游戏用户ID
    private String             uid          = "";
    private String             productId    = "";
    private String             productName  = "";
    private String             payType      = "1";//支付方式
    private String             currencyType = "";//币种
    private String             extension    = ""; //订单附加信息
    private String             payUrl;


    private void incrementResendTimes()
    {
        resendTimes += 1;
    }

    private boolean isConsumed()
    {
        return consumed;
    }

    public JSONObject getCallbackInfo()
    {
        return callbackInfo;
    }

    public String getCurrencyType()
    {
        return currencyType;
    }

    public String getExtension()
    {
        return extension;
    }

    public String getGameOrderId()
    {
        return gameOrderId;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getPayType()
    {
        return payType;
    }

    public String getPayUrl()
    {
        return payUrl;
    }

    public String getPrice()
    {
        return price;
    }

    public String getProductId()
    {
        return productId;
    }

    public String getProductName()
    {
        return productName;
    }


    /**
     * resendTimes is also a public field. Inside this class only the private incrementResendTimes
     * changes it, adding one per call, and nothing here resets it.
     */
    public int getResendTimes()
    {
        return resendTimes;
    }

    public String getUid()
    {
        return uid;
    }

    public void setCallbackInfo(JSONObject callbackInfo)
    {
        this.callbackInfo = callbackInfo;
    }

    public void setConsumed(boolean consumed)
    {
        this.consumed = consumed;
    }

    public void setCurrencyType(String currencyType)
    {
        this.currencyType = currencyType;
    }

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public void setGameOrderId(String gameOrderId)
    {
        this.gameOrderId = gameOrderId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public void setPayType(String payType)
    {
        this.payType = payType;
    }

    public void setPayUrl(String payUrl)
    {
        this.payUrl = payUrl;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    @Override
    public String toString()
    {
        // Each value is placed between quotes as it is. callbackInfo's JSONObject text is
        // therefore embedded as a quoted string, and a null callbackInfo prints as the text null.
        // productName, payUrl, resendTimes and consumed are not included.
        return ("{")
                   + "\"uid\":\"" + uid + "\","
                   + "\"price\":\"" + price + "\","
                   + "\"gameOrderId\":\"" + gameOrderId + "\","
                   + "\"orderId\":\"" + orderId + "\","
                   + "\"productId\":\"" + productId + "\","
                   + "\"payType\":\"" + payType + "\","
                   + "\"currencyType\":\"" + currencyType + "\","
                   + "\"callbackInfo\":\"" + callbackInfo + "\","
                   + "\"extension\":\"" + extension + "\""
                   + "}";
    }
}
