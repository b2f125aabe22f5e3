package com.veldatix.sdk.payment.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the receipt JSON, its signature and the fields
 * read from it.
 */
public final class Purchase {
    public String itemType;
    public String sku;
    public String developerPayload;
    public String token;
    public String originalJson;
    public String signature;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = json;
        this.signature = signature;
        JSONObject obj = new JSONObject(json);
        this.sku = obj.optString("productId");
        this.developerPayload = obj.optString("developerPayload");
        this.token = obj.optString("purchaseToken");
    }

    @Override
    public final String toString() {
        return "Purchase(type:" + itemType + "):" + originalJson;
    }
}
