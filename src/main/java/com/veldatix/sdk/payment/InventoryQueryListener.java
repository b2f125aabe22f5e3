/*
 * Handles the result of a Google Play inventory query. It consumes every purchase the store still
 * lists as owned, through the PaymentManager, and then asks the pay-info cache to retry orders
 * that are still waiting for server verification.
 */
package com.veldatix.sdk.payment;

import android.app.Activity;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.payment.util.IabHelper;
import com.veldatix.sdk.payment.util.IabResult;
import com.veldatix.sdk.payment.util.Inventory;
import com.veldatix.sdk.payment.util.Purchase;

/**
 * InventoryFinishedListener, query the purchase status of the user.
 * If user has purchased the commodity, execute IabHelper.consumeAsync() to consume it.
 */
final class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener {

    final PaymentManager manager;

    final Activity activity;

    InventoryQueryListener(PaymentManager manager, Activity activity) {

        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onInventoryQueried(IabResult result, Inventory inventory) {
        DebugLog.debug("Query inventory finished.");
        // With no helper on the manager, the query result is dropped without any consumption or
        // retry.
        if (manager.iabHelper == null) {
            return;
        }
        if (result.isFailure()) {
            DebugLog.error("Failed to query inventory: " + result.toString());
            return;
        }
        // Each owned SKU is looked up in purchaseMap; a missing entry gives null, which
        // consumePurchase ignores.
        int consumeSize = inventory.getAllOwnedSkus().size();
        if (consumeSize > 0) {
            for (int index = 0; index < consumeSize; index++) {
                Purchase purchase = inventory.purchaseMap.get(inventory.getAllOwnedSkus().get(index));
                this.manager.consumePurchase(activity, purchase);
            }
        }
        // Runs even when nothing was owned, so cached orders get another verification attempt
        // after every successful query.
        PayInfoCache.InstanceHolder.getInstance().retryPendingPayInfos(activity);
        DebugLog.debug("Query inventory was successful.");
    }
}
