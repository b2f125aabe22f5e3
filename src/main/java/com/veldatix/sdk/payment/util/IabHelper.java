/*
 * Wraps the billing service binder, which IabServiceConnection stores in service and for which it
 * sets setupDone. launchPurchaseFlow asks the service for a buy intent and starts it, keeping the
 * request code and listener; the activity's result must then be passed to handleActivityResult,
 * which finishes the flow, checks the receipt and calls the listener once. queryInventoryAsync
 * pages through owned purchases and consumeAsyncInternal consumes a list, each on a new thread.
 * Billing codes run from 0 up and this class's own codes from -1001 down, and getResponseMessage
 * turns both into text.
 */
package com.veldatix.sdk.payment.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.veldatix.sdk.utils.RsaSignUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Speaks to the Play billing service (in-app billing, API 3) once a payment manager has bound it
 * through serviceConnection: purchase flow, owned purchases and consume. Receipts are checked
 * against the app's Play public key. Queries and consumes run on a worker thread and call their
 * listener there, so a listener may make network calls.
 */
public final class IabHelper {
    /**
     * Version 3 and the in-app item type are passed on every service call.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Codes from 0 up come from the billing service; the -100x codes are made by this class and
     * index HELPER_MESSAGES by -1000 minus the code.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * Indexed directly by the billing response code, so 7 maps to "Item already owned".
     */
    private static final String[] RESPONSE_MESSAGES = {"OK", "User canceled", "Unknown",
            "Billing unavailable", "Item unavailable", "Invalid arguments provided to API",
            "Fatal error during the API action", "Item already owned", "Item not owned"};
    /**
     * Index 0 is a placeholder, because helper codes start at -1001.
     */
    private static final String[] HELPER_MESSAGES = {"", "Remote exception during initialization",
            "Bad response received", "Purchase signature verification failed",
            "Send intent failed", "User cancelled"};

    /**
     * Held as the application context; checkNotDisposed reports false once it is null.
     */
    public Context context;
    public ServiceConnection serviceConnection;
    public boolean serviceBound;
    public boolean setupDone;
    public boolean debugLog;
    /** Set while a purchase flow waits for its activity result. */
    public boolean asyncInProgress;
    IInAppBillingService service;

    private final String publicKey;
    /**
     * Together with purchaseListener, this identifies the one pending purchase flow; a new launch
     * overwrites both.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public static String getResponseMessage(int code) {
        // For example, 7 gives "7:Item already owned"; -1003 gives helperIndex 3 and
        // "-1003:Purchase signature verification failed"; -1006 gives index 6, which is out of
        // range, so "-1006:Unknown".
        if (code >= 0 && code < RESPONSE_MESSAGES.length) {
            return code + ":" + RESPONSE_MESSAGES[code];
        }
        int helperIndex = -1000 - code;
        if (helperIndex > 0 && helperIndex < HELPER_MESSAGES.length) {
            return code + ":" + HELPER_MESSAGES[helperIndex];
        }
        return code + ":Unknown";
    }

    public boolean checkNotDisposed() {
        return context != null;
    }

    public boolean checkSetupDone(String operation) {
        // Setup counts as done only while the binder is also present, so a service disconnect
        // makes this false.
        return setupDone && service != null;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        try {
            // The developer payload goes into the buy intent and comes back in the receipt's
            // developerPayload field.
            Bundle buyBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, developerPayload);
            int response = buyBundle.getInt("RESPONSE_CODE");
            // A non-OK answer is reported at once, and no flow is left pending.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new IabResult(response), null);
                return;
            }
            PendingIntent buyIntent = buyBundle.getParcelable("BUY_INTENT");
            // The code and listener are stored before the intent starts so that
            // handleActivityResult can match the result to this flow.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            asyncInProgress = true;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode,
                    new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // This exception comes after asyncInProgress was set, so the flag is cleared again
            // here.
            asyncInProgress = false;
            listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED), null);
        } catch (RemoteException e) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION), null);
        }
    }

    /**
     * Takes the purchase screen's result. Returns false if the request code is not the one of the
     * running purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no pending listener, means this result is not for this
        // flow, and the caller must handle it.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Clearing the listener first makes a repeated result with the same code return false
        // instead of calling the listener twice.
        purchaseListener = null;
        asyncInProgress = false;
        // Cancel is checked before data, so a cancel with null data still reports user cancelled.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED), null);
            return true;
        }
        if (data == null || resultCode != Activity.RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // The checks run in order: billing code first, then that receipt and signature are present
        // and the RSA signature matches the public key, then JSON parsing; the first failure
        // decides the result code.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(response), null);
        } else if (purchaseData == null || signature == null
                || !RsaSignUtils.verify(purchaseData, signature, publicKey)) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED), null);
        } else {
            try {
                // Purchase parses the receipt JSON, so a malformed receipt ends as a bad response
                // instead of an exception.
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK),
                        new Purchase(ITEM_TYPE_INAPP, purchaseData, signature));
            } catch (JSONException e) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE), null);
            }
        }
        return true;
    }

    /**
     * Lists the owned in-app purchases whose signature checks out. The listener runs on a worker
     * thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener always gets this inventory, even on error, holding the purchases
                // from the pages read before the failure.
                Inventory inventory = new Inventory();
                int response = BILLING_RESPONSE_RESULT_OK;
                try {
                    // A null token asks for the first page; each page returns the token for the
                    // next page until the token is null.
                    String continuationToken = null;
                    do {
                        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(),
                                ITEM_TYPE_INAPP, continuationToken);
                        // A non-OK page stops the paging, and its code becomes the result.
                        response = owned.getInt("RESPONSE_CODE");
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            break;
                        }
                        List<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        List<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        for (int i = 0; i < dataList.size(); i++) {
                            // An entry whose signature fails is left out and does not change the
                            // response code.
                            if (RsaSignUtils.verify(dataList.get(i), signatureList.get(i), publicKey)) {
                                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i));
                                inventory.purchaseMap.put(purchase.sku, purchase);
                            }
                        }
                        continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
                    } while (continuationToken != null);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
                listener.onInventoryQueried(new IabResult(response), inventory);
            }
        }).start();
    }

    /**
     * Consumes each purchase on a worker thread, calling the single listener per purchase and the
     * multi listener, if any, once at the end.
     */
    public void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
                                     final OnConsumeMultiFinishedListener multiListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<IabResult> results = new ArrayList<>();
                // Purchases are consumed one at a time in list order; a RemoteException on one
                // becomes that purchase's result and the loop moves on.
                for (Purchase purchase : purchases) {
                    int response;
                    try {
                        response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
                    } catch (RemoteException e) {
                        response = IABHELPER_REMOTE_EXCEPTION;
                    }
                    // results is filled in the same order as purchases, so the multi listener can
                    // pair them by index.
                    IabResult result = new IabResult(response);
                    results.add(result);
                    if (singleListener != null) {
                        singleListener.onConsumeFinished(purchase, result);
                    }
                }
                if (multiListener != null) {
                    multiListener.onConsumeMultiFinished(purchases, results);
                }
            }
        }).start();
    }

    /**
     * IabServiceConnection calls this once the service connects, passing the isBillingSupported
     * code.
     */
    public interface OnIabSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onInventoryQueried(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
