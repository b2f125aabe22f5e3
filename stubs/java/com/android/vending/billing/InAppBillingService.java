/*
 * Stand-in for the Play Store's billing service (action
 * com.android.vending.billing.InAppBillingService.BIND): it takes no payment. Every purchase is
 * answered unpaid (user cancelled) unless a test's own call to payNextPurchase gives it the key
 * that signs the next one as paid. Paid purchases stay owned until consumed.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.security.PrivateKey;
import java.util.ArrayList;

public class InAppBillingService extends Service {
    static PrivateKey nextPurchaseKey;
    static final ArrayList<String> ownedData = new ArrayList<>();
    static final ArrayList<String> ownedSignatures = new ArrayList<>();

    /** For tests only: the next purchase is answered paid, its receipt signed with this key. */
    public static void payNextPurchase(PrivateKey signingKey) {
        nextPurchaseKey = signingKey;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return "inapp".equals(type) ? 0 : 3;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                Intent screen = new Intent(InAppBillingService.this, PurchaseActivity.class)
                        .putExtra("sku", sku).putExtra("payload", developerPayload)
                        .putExtra("package", packageName);
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0,
                        screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                return bundle;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                synchronized (ownedData) {
                    bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(ownedData));
                    bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(ownedSignatures));
                }
                return bundle;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (ownedData) {
                    for (int i = 0; i < ownedData.size(); i++) {
                        if (ownedData.get(i).contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                            ownedData.remove(i);
                            ownedSignatures.remove(i);
                            return 0;
                        }
                    }
                }
                return 8;
            }
        };
    }
}
