/*
 * Drives Google Play in-app billing for the SDK and reports outcomes to one PaymentCallback.
 * setupBilling creates the IabHelper and binds the billing service; SetupFinishedListener then
 * sets billingReady and queries inventory. launchPurchase starts the purchase flow,
 * PurchaseFinishedListener caches the order and calls consumePurchase, and ConsumeFinishedListener
 * hands the consumed order to verifyNotify, which asks the server to confirm it. The pay-info
 * cache holds orders between these steps so unverified ones can be retried after a later inventory
 * query.
 */
package com.veldatix.sdk.payment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.interfaces.PaymentCallback;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;
import com.veldatix.sdk.payment.entity.PayInfo;
import com.veldatix.sdk.payment.entity.PayResult;
import com.veldatix.sdk.payment.util.IabHelper;
import com.veldatix.sdk.payment.util.IabResult;
import com.veldatix.sdk.payment.util.IabServiceConnection;
import com.veldatix.sdk.payment.util.Purchase;
import com.veldatix.sdk.utils.ResourceUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the Google Play payment process.
 */

public final class PaymentManager {

    /**
     * Error code that failPayment passes to the payment callback.
     */
    public static final int VERIFY_ERROR_CODE = 5;

    /**
     * Upper bound on server verification attempts; with 5, verifyNotify asks the server at most
     * five times per order.
     */
    private static final int MAX_RETRY_TIME = 5;

    private final boolean debugMode = false;
    /**
     * Becomes true once SetupFinishedListener sees a successful setup; queryInventoryAsync and
     * launchPurchase refuse to proceed while it is false, and setupBilling returns early once it
     * is true.
     */
    public boolean billingReady = false;
    /**
     * Created by setupBilling with the given key and reused afterwards; the listeners in this
     * package read it directly.
     */
    public IabHelper iabHelper;
    private boolean pendingFlag = false;

    /**
     * Replaced on each launchPurchase call; notifySuccess, notifyFailure and verifyNotify report
     * to whichever callback is current and do nothing when it is null.
     */
    PaymentCallback paymentCallback;

    /**
     * 构造方法私有化，禁止外部创建实例
     */
    private PaymentManager() {
    }

    /**
     * Forwards an activity result to the helper; iabHelper must already have been created by
     * setupBilling.
     */
    private void onActivityResult(int requestCode, int resultCode, Intent data) {
        iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks Play services first and then billingReady, showing a toast and stopping on either
     * failure; only then is the owned-items query started, with its answer going to
     * InventoryQueryListener.
     */
    private void queryInventoryAsync(Activity activity) {
        if (!isGooglePlayAvailable(activity)) {
            Toast.makeText(activity, "com_veldatix_sdk_toast_google_play_service_unavailabl", Toast.LENGTH_LONG).show();
            return;
        }
        if (!billingReady) {
            Toast.makeText(activity, "com_veldatix_sdk_toast_google_in_app_billing_unavailable", Toast.LENGTH_LONG).show();
            return;
        }
        iabHelper.queryInventoryAsync(true, new InventoryQueryListener(this, activity));
    }

    /**
     * Verifies the order with the server, retrying a few times before giving up.
     */
    void verifyNotify(Activity activity, PayInfo payInfo) {
        // msg and resultCode carry over between attempts, so after the loop the failure report
        // uses the last server message, or an empty string if no state ever came back.
        String msg = "";
        int retry = 0;
        int resultCode = 0;
        // Each pass builds a new PayApi and waits for the server reply; the loop ends early on
        // acceptance, otherwise after MAX_RETRY_TIME attempts.
        while(retry < MAX_RETRY_TIME) {
            retry++;
            PayApi payApi = new PayApi();
            ResponseEnvelope response = payApi.verifyGooglePay(payInfo);
            // A reply without state keeps the previous code and message; a state without a msg
            // gives "verify failed".
            if (response.state != null) {
                resultCode = response.state.optInt("code", 0);
                msg = response.state.optString("msg", "verify failed");
            }

            // 1: the server accepted the order
            if (resultCode == 1) {
                // The success result copies the order fields from the cached PayInfo, not from the
                // server reply.
                PayResult payResult = new PayResult();
                payResult.setUid(payInfo.getUid());
                payResult.setPrice(payInfo.getPrice());
                payResult.setProductId(payInfo.getProductId());
                payResult.setOrderId(payInfo.getOrderId());
                payResult.setPayType(payInfo.getPayType());
                payResult.setCurrencyType(payInfo.getCurrencyType());
                payResult.setExtension(payInfo.getExtension());
                JSONObject object = response.data;
                // An isSend value of 1 in the reply data sets the send flag; any other value, or
                // no value, leaves it unset.
                int isReport = object.optInt("isSend", 0);
                if (isReport == 1) {
                    payResult.setSend(true);
                }
                // The verified order is removed from the cache and the cache is saved before the
                // app is told, so it is not retried on a later inventory query.
                PayInfoCache.InstanceHolder.getInstance().removePayInfo(payInfo.getOrderId());
                PayInfoCache.InstanceHolder.getInstance().saveCache(activity);

                if(paymentCallback != null){
                    paymentCallback.onSuccess(payResult);
                }
                return;
            }
        }
        //If the verification fails, it does not remove the PayInfo.
        PayInfoCache.InstanceHolder.getInstance().addPayInfo(payInfo);
        // The saved order stays in the cache that InventoryQueryListener later passes to
        // retryPendingPayInfos; the app is then given PAYMENT_ORDER_REPORT_ERROR with the last
        // message.
        PayInfoCache.InstanceHolder.getInstance().saveCache(activity);
        notifyFailure(PaymentCallback.PAYMENT_ORDER_REPORT_ERROR, msg);
    }

    /**
     * Consumes one purchase asynchronously; a null purchase is ignored, and the consume is started
     * only when checkNotDisposed and checkSetupDone both pass. The result goes to
     * ConsumeFinishedListener, which sends the order for server verification.
     */
    void consumePurchase(Activity activity, Purchase purchase) {
        if (purchase == null) {
            return;
        }
        DebugLog.error("consume Purchase:" + purchase);
        IabHelper helper = this.iabHelper;
        ConsumeFinishedListener listener = new ConsumeFinishedListener(this, activity);
        DebugLog.error("consumeAsync:" + purchase);
        if (helper.checkNotDisposed() && helper.checkSetupDone("consume")) {
            // The internal consume call takes a list, so the single purchase is wrapped in one.
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            helper.consumeAsyncInternal(purchases, listener, null);
        }
    }

    /**
     * Creates the helper on first use, resets asyncInProgress, and stops early if billing is
     * already ready or Play services are missing. Otherwise it binds the Play Store billing
     * service; the outcome reaches SetupFinishedListener through IabServiceConnection, or directly
     * with result 3 when no matching service resolves.
     */
    private void setupBilling(Activity context, String pkKey) {
        if (iabHelper == null) {
            iabHelper = new IabHelper(context, pkKey);
        }
        if (iabHelper.checkNotDisposed()) {
            iabHelper.asyncInProgress = false;
        }
        if (billingReady) {
            return;
        }
        if (!isGooglePlayAvailable(context)) {
            Toast.makeText(context, ResourceUtils.getString(context, "com_veldatix_sdk_toast_google_init_failed"), Toast.LENGTH_LONG).show();
            return;
        }
        IabHelper helper = this.iabHelper;
        IabHelper.OnIabSetupFinishedListener listener = new SetupFinishedListener(this, context);
        if (helper.checkNotDisposed()) {
            // A helper that is already set up is not bound again; the toast shows only when its
            // context is an Application.
            if (helper.setupDone) {
                if (helper.context != null && helper.context instanceof Application) {
                    Toast.makeText(helper.context, "IAB helper is already set up.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            DebugLog.error("Starting in-app billing setup.");
            helper.serviceConnection = new IabServiceConnection(helper, listener);
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // Binding is attempted only when the package manager resolves a service for this
            // intent, which is restricted to the Play Store package.
            List<ResolveInfo> services = helper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
            if (services != null && !services.isEmpty()) {
                // serviceBound records whether bindService accepted the request; the setup result
                // itself arrives later through the connection.
                helper.serviceBound = helper.context.bindService(serviceIntent, helper.serviceConnection, Context.BIND_AUTO_CREATE);
                return;
            }
            DebugLog.error("Billing service unavailable on device.");
            // 3: billing unavailable
            listener.onSetupFinished(new IabResult(3));
        }
    }

    /**
     * Stores the callback first so every failure reported below reaches it, then checks Play
     * services and billing readiness before starting the flow. extension is passed to
     * launchPurchaseFlow and kept in the listener, where it is the key removed from the cache if
     * the purchase fails.
     */
    private void launchPurchase(Activity activity, String sku, String extension, PaymentCallback callback) {
        this.paymentCallback = callback;
        if (!billingReady) {
            notifyFailure(PaymentCallback.GOOGLE_PAY_SETUP_FAILURE, ResourceUtils.getString(activity, "com_veldatix_sdk_toast_google_init_failed"));
        }
        if (!isGooglePlayAvailable(activity)) {
            notifyFailure(PaymentCallback.GOOGLE_PAY_SERVICE_INVALID, "com_veldatix_sdk_toast_google_play_service_unavailable");
            DebugLog.error("com_veldatix_sdk_toast_google_play_service_unavailable");
            return;
        }
        if (!billingReady) {
            notifyFailure(PaymentCallback.GOOGLE_PAY_SERVICE_INVALID, "com_veldatix_sdk_toast_google_in_app_billing_unavailable");
            DebugLog.error("com_veldatix_sdk_toast_google_in_app_billing_unavailable");
            return;
        }
        // PurchaseFinishedListener receives the outcome and carries the order on to consumption
        // and server verification.
        iabHelper.launchPurchaseFlow(activity, sku, SdkConstants.REQ_CODE_PURCHASE, new PurchaseFinishedListener(this, extension, activity), extension);
    }

    private static void failPayment(PaymentManager manager, String message) {
        manager.notifyFailure(VERIFY_ERROR_CODE, message);
    }

    private void notifySuccess(PayResult result) {
        if (paymentCallback != null) {
            paymentCallback.onSuccess(result);
        }
    }

    /**
     * Package-visible so the listeners can report errors; does nothing when no callback has been
     * set.
     */
    final void notifyFailure(int errorCode, String error) {
        if (paymentCallback != null) {
            paymentCallback.onFailure(errorCode, error);
        }
    }

    private boolean isBillingReady() {
        return billingReady;
    }

    /**
     * Sets billingReady on the given manager and always returns true.
     */
    private static boolean markBillingReady(PaymentManager manager) {
        manager.billingReady = true;
        return true;
    }

    /**
     * True only when Google Play services report ConnectionResult.SUCCESS; a missing, outdated or
     * disabled install counts as unavailable.
     */
    public static boolean isGooglePlayAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }


    /**
     * Lazy holder for the one PaymentManager; getInstance returns its INSTANCE.
     */
    public static final class PaymentManagerHolder {
        public static PaymentManager INSTANCE = new PaymentManager();

        private PaymentManagerHolder() {
        }
    }

    private static PaymentManager getInstance() {
        return PaymentManagerHolder.INSTANCE;
    }


    private static IabHelper getIabHelper(PaymentManager manager) {
        return manager.iabHelper;
    }


}
