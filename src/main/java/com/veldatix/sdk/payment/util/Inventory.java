/*
 * Tracks billing state in two hash maps: product details keyed by productId and purchases keyed by
 * sku. Adding an entry whose key is already present replaces the earlier one. The list getters
 * return fresh copies, so callers can change those lists without touching the maps.
 */
package com.veldatix.sdk.payment.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Inventory {
    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    public Map<String, Purchase> purchaseMap = new HashMap<>();

    Inventory() {
    }

    private void addPurchase(Purchase paramPurchase) {
        this.purchaseMap.put(paramPurchase.sku, paramPurchase);
    }

    private void addSkuDetails(SkuDetails paramSkuDetails) {
        this.skuDetailsMap.put(paramSkuDetails.productId, paramSkuDetails);
    }

    private SkuDetails getSkuDetails(String paramString) {
        return this.skuDetailsMap.get(paramString);
    }

    private List<Purchase> getAllPurchases() {
        return new ArrayList(this.purchaseMap.values());
    }

    private Purchase getPurchase(String paramString) {
        return this.purchaseMap.get(paramString);
    }

    private boolean hasPurchase(String paramString) {
        return this.purchaseMap.containsKey(paramString);
    }

    private boolean hasSkuDetails(String paramString) {
        return this.skuDetailsMap.containsKey(paramString);
    }

    private void removePurchase(String paramString) {
        if (this.purchaseMap.containsKey(paramString))
            this.purchaseMap.remove(paramString);
    }

    /**
     * Returns a new list of purchased skus in HashMap order, which is not defined. An empty
     * inventory yields an empty list.
     */
    public final List<String> getAllOwnedSkus() {
        return new ArrayList(this.purchaseMap.keySet());
    }

    /**
     * Walks every purchase and keeps the sku of each one whose itemType equals the argument
     * exactly. For example, asking for "subs" skips purchases stored as "inapp".
     */
    final List<String> getSkusOfType(String paramString) {
        ArrayList localArrayList = new ArrayList();
        Iterator localIterator = this.purchaseMap.values().iterator();
        while (localIterator.hasNext()) {
            Purchase localPurchase = (Purchase) localIterator.next();
            if (localPurchase.itemType.equals(paramString))
                localArrayList.add(localPurchase.sku);
        }
        return localArrayList;
    }
}
