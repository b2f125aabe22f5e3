package com.veldatix.sdk.payment;

import android.app.Activity;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.payment.entity.PayInfo;
import com.veldatix.sdk.payment.util.IabHelper;
import com.veldatix.sdk.payment.util.IabResult;
import com.veldatix.sdk.payment.util.Purchase;

/**
 * ConsumeFinishedListener, notify the user whether the commodity consumes successfully.
 * If the commodity consumes successfully, it needs notify the server to increase the user’s game currency
 */

final class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {

    final PaymentManager manager;
    final Activity activity;

    ConsumeFinishedListener(PaymentManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onConsumeFinished(Purchase purchase, IabResult result) {
        DebugLog.debug("Consumption finished.Purchase: " + purchase + ", result: " + result);
        if (!result.isSuccess()) {
            DebugLog.error("Error while consuming: " + result);
            return;
        }
        PayInfo payInfo = PayInfoCache.InstanceHolder.getInstance().getPayInfo(purchase.developerPayload);
        if(payInfo == null)
            return;

        manager.verifyNotify(activity, payInfo);
    }
}
