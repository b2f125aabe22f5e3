/*
 * Receives the billing setup result started by PaymentManager.setupBilling. On failure it only
 * logs. On success it sets billingReady on the PaymentManager and, if Play services are available,
 * starts an inventory query whose results InventoryQueryListener consumes and retries.
 */
package com.veldatix.sdk.payment;

import android.app.Activity;
import android.widget.Toast;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.payment.util.IabHelper;
import com.veldatix.sdk.payment.util.IabResult;

/**
 * SetupFinishedListener, notify the user whether the payment function is available, if available, use
 * the IabHelper.queryInventoryAsync(boolean, QueryInventoryFinishedListener) method
 * to query the product list and the order list.
 */
public final class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {

    final PaymentManager manager;
    final Activity activity;

    public SetupFinishedListener(PaymentManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onSetupFinished(IabResult result) {
        DebugLog.debug("Setup finish");

        // A failed setup leaves billingReady as it was, so while it is false, purchases and
        // inventory queries stay blocked.
        if (result.isFailure()) {
            DebugLog.debug("**** TrivialDrive Error: " + result);
            return;
        }
        manager.billingReady = true;
        DebugLog.debug("Setup successful. Querying inventory.");

        PaymentManager manager = this.manager;
        // Play services are checked again here, and the inventory query is skipped with a toast if
        // they are unavailable.
        if (!PaymentManager.isGooglePlayAvailable(activity)) {
            Toast.makeText(activity, "com_veldatix_sdk_toast_google_play_service_unavailabl", Toast.LENGTH_LONG).show();
            return;
        }
        if (!manager.billingReady) {
            Toast.makeText(activity, "com_veldatix_sdk_toast_google_in_app_billing_unavailable", Toast.LENGTH_LONG).show();
            return;
        }
        IabHelper iabHelper = manager.iabHelper;
        InventoryQueryListener listener = new InventoryQueryListener(manager, activity);
        // The query result goes to InventoryQueryListener, which consumes owned purchases and
        // retries cached orders.
        iabHelper.queryInventoryAsync(true, listener);
    }
}
