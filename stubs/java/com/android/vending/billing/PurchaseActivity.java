/*
 * Stand-in for the Play Store's purchase screen, opened by the billing stand-in's buy intent. It
 * shows the item and one button; closing answers the purchase unpaid (user cancelled), unless a
 * test set the next purchase paid: then it returns a receipt signed with the test's key.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.UUID;

public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        TextView text = new TextView(this);
        text.setTextColor(0xFF202020);
        text.setText("Google Play (stand-in)\nItem: " + getIntent().getStringExtra("sku")
                + "\nNo payment can be made here.");
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        layout.addView(text);
        layout.addView(close);
        setContentView(layout);
    }

    void answer() {
        Intent data = new Intent().putExtra("RESPONSE_CODE", 1);
        // The key is read and cleared together, so each payNextPurchase call pays one purchase.
        // Unlike Play's screen, where the user's choice decides the result, the result here
        // depends only on whether a test set a key.
        PrivateKey key = InAppBillingService.nextPurchaseKey;
        InAppBillingService.nextPurchaseKey = null;
        if (key != null) {
            try {
                String receipt = new JSONObject()
                        .put("orderId", "GPA." + UUID.randomUUID())
                        .put("packageName", getIntent().getStringExtra("package"))
                        .put("productId", getIntent().getStringExtra("sku"))
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("developerPayload", getIntent().getStringExtra("payload"))
                        .put("purchaseToken", UUID.randomUUID().toString()).toString();
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(key);
                signer.update(receipt.getBytes("UTF-8"));
                String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
                synchronized (InAppBillingService.ownedData) {
                    InAppBillingService.ownedData.add(receipt);
                    InAppBillingService.ownedSignatures.add(signature);
                }
                data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", receipt)
                        .putExtra("INAPP_DATA_SIGNATURE", signature);
            } catch (Exception e) {
                data.putExtra("RESPONSE_CODE", 6);
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
