/*
 * Handles the end of a Google Play purchase flow. On failure, or when no purchase is returned, it
 * drops the cached order keyed by extension and reports GOOGLE_PAY_FAILURE. On success it attaches
 * the store's purchase JSON and signature to the cached PayInfo, marks it consumed, saves the
 * cache and starts consumption, after which the consume listener sends the order for server
 * verification.
 */
package com.veldatix.sdk.payment;

import android.app.Activity;

import com.veldatix.sdk.interfaces.PaymentCallback;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.payment.entity.PayInfo;
import com.veldatix.sdk.payment.util.IabHelper;
import com.veldatix.sdk.payment.util.IabResult;
import com.veldatix.sdk.payment.util.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The call back after the google order is finished
 */
final class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {

    final PaymentManager manager;
    final String extension;
    final Activity activity;

    PurchaseFinishedListener(PaymentManager manager, String extension, Activity activity) {
        this.manager = manager;
        this.extension = extension;
        this.activity = activity;
    }

    @Override
    public final void onPurchaseFinished(IabResult result, Purchase purchase) {
        DebugLog.error("Purchase finished#extension: " + extension);

        // A null purchase is treated as a failure even when the result reports success.
        if (purchase == null || !result.isSuccess()) {
            DebugLog.debug("onIabPurchaseFinished: payFailure");
            PayInfoCache.InstanceHolder.getInstance().removePayInfo(extension);
            manager.notifyFailure(PaymentCallback.GOOGLE_PAY_FAILURE, "onIabPurchaseFinished: payFailure");
            return;
        }
        DebugLog.error("Purchase finished: " + result + ", purchase: " + purchase);
        // callbackInfo bundles the raw purchase JSON, its signature and the result message, and is
        // stored on the PayInfo that verifyNotify later sends to the server.
        JSONObject callbackInfo = new JSONObject();
        try {
            callbackInfo.put("inapp_purchase_data", new JSONObject(purchase.originalJson));
            callbackInfo.put("inapp_data_signature", purchase.signature);
            callbackInfo.put("message", result.message);
            DebugLog.error("onIabPurchaseFinished: getDeveloperPayload " + purchase.developerPayload);
            // The cached order is found by the developer payload returned with the purchase.
            PayInfo payInfo = PayInfoCache.InstanceHolder.getInstance().getPayInfo(purchase.developerPayload);

            payInfo.setCallbackInfo(callbackInfo);
            payInfo.setConsumed(true);

            // The order is saved as consumed before consumption starts, so it stays cached if
            // consumption or verification does not complete.
            PayInfoCache.InstanceHolder.getInstance().addPayInfo(payInfo);
            PayInfoCache.InstanceHolder.getInstance().saveCache(activity);

            this.manager.consumePurchase(activity, purchase);
        } catch (JSONException e) {
            DebugLog.debug("onIabPurchaseFinished json error " + e.toString());
            manager.notifyFailure(PaymentCallback.GOOGLE_PAY_FAILURE, "verify failed.Exception:" + e);
            e.printStackTrace();
        }
    }
}
