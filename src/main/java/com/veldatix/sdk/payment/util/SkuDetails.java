/*
 * Parses one product's details out of a JSON string and keeps the raw JSON alongside the extracted
 * fields.
 */
package com.veldatix.sdk.payment.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    String description;
    String itemType;
    String json;
    String price;
    String productId;
    String title;
    String type;

    private SkuDetails(String paramString) throws JSONException {
        this("inapp", paramString);
    }

    /**
     * The item type comes from the caller and is stored apart from the JSON's own "type" field.
     * Malformed JSON makes the JSONObject constructor throw JSONException. A missing key does not
     * throw: optString yields an empty string rather than null.
     */
    public SkuDetails(String paramString1, String paramString2) throws JSONException {
        this.itemType = paramString1;
        this.json = paramString2;
        JSONObject localJSONObject = new JSONObject(this.json);
        this.productId = localJSONObject.optString("productId");
        this.type = localJSONObject.optString("type");
        this.price = localJSONObject.optString("price");
        this.title = localJSONObject.optString("title");
        this.description = localJSONObject.optString("description");
    }

    private String getProductId() {
        return this.productId;
    }

    private String getType() {
        return this.type;
    }

    private String getPrice() {
        return this.price;
    }

    private String getTitle() {
        return this.title;
    }

    private String getDescription() {
        return this.description;
    }

    @Override
    public final String toString() {
        // Prints the raw JSON as passed in, not the parsed fields.
        return "SkuDetails:" + this.json;
    }
}
