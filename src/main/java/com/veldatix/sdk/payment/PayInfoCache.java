/*
 * Keeps purchases awaiting server confirmation in an in-memory map keyed by order id, and persists
 * that map as JSON in the app's private SharedPreferences. loadCache rebuilds PayInfo objects from
 * the stored text and saveCache writes every entry in the same shape, so the field names in the
 * two must stay in step. retryPendingPayInfos walks the map, confirms consumed purchases through
 * PayApi.verifyGooglePay, counts resends for unconsumed ones, drops finished or exhausted entries
 * and then saves. Changes made through addPayInfo or removePayInfo stay in memory until saveCache
 * runs, and reload discards them.
 */
package com.veldatix.sdk.payment;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;
import com.veldatix.sdk.payment.entity.PayInfo;
import com.veldatix.sdk.payment.entity.PayResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayInfoCache {
    private static final String tag = "PayInfoCache";

    public static final String payInfoCacheKey = "pay_info_cache";
    /**
     * Upper bound on verification attempts per purchase, both in verifyPay and in the consumed
     * branch of retryPendingPayInfos.
     */
    int maxRetryCount = 5;

    public HashMap<String, PayInfo> payInfos = new HashMap<String, PayInfo>();

    private PayInfoCache() {
    }

    private static PayInfoCache getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Builds a fresh map from the stored text; the instance's payInfos changes only when reload
     * assigns the result. Entries are keyed by orderId, so of two stored entries with the same id
     * only the later one is kept. A JSONException on some entry ends the loop, and the entries
     * read before it are still returned.
     */
    public static HashMap<String, PayInfo> loadCache(Context context) {

        HashMap<String, PayInfo> payInfos = new HashMap<String, PayInfo>();

        SharedPreferences sharedPreferences = context.getSharedPreferences("data_sdk_preferences.xml", Context.MODE_PRIVATE);
        String localJson = sharedPreferences.getString(payInfoCacheKey, "");

        if (!localJson.isEmpty()) {
            try {
                JSONObject jsonObj = new JSONObject(localJson);
                DebugLog.error("loadCachePayInfos: jsonObj" + jsonObj);
                // The stored object must contain a "data" array; without it optJSONArray returns
                // null and the length call throws a NullPointerException, which the JSONException
                // catch does not take.
                JSONArray jsonArray = jsonObj.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    PayInfo payInfo = new PayInfo();
                    payInfo.setUid(obj.optString("uid"));
                    payInfo.setPrice(obj.optString("price"));
                    payInfo.setGameOrderId(obj.optString("gameOrderId"));
                    payInfo.setOrderId(obj.optString("orderId"));
                    payInfo.setProductId(obj.optString("productId"));
                    payInfo.setPayType(obj.optString("payType"));
                    payInfo.setCurrencyType(obj.optString("currencyType"));

                    // A missing callbackInfo comes back as null, matching saveCache, where putting
                    // a null value leaves the key out.
                    JSONObject callbackInfo = obj.optJSONObject("callbackInfo");
                    payInfo.setCallbackInfo(callbackInfo);

                    payInfo.setExtension(obj.optString("extension"));
                    payInfo.setConsumed(obj.optBoolean("isConsumed"));
                    payInfos.put(payInfo.getOrderId(), payInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.error("local json is null:");
        }
        return payInfos;
    }

    /**
     * Tries verification up to maxRetryCount times and returns true on the first reply whose state
     * code is 1. A reply with no state counts as a failed attempt because code stays 0. On success
     * the reply must carry a data object, since isSend is read from it.
     */
    private boolean verifyPay(PayInfo payInfo) {
        for (int i = 0; i < this.maxRetryCount; ++i) {
            int code = 0;

            ResponseEnvelope responseEnvelope = new PayApi().verifyGooglePay(payInfo);
            if (null != responseEnvelope.state) {
                code = responseEnvelope.state.optInt("code", 0);
                String msg = responseEnvelope.state.optString("msg", "verify failed");
            }

            if (code == 1) {
                PayResult payResult = new PayResult();
                payResult.setUid(payInfo.getUid());
                payResult.setPrice(payInfo.getPrice());
                payResult.setProductId(payInfo.getProductId());
                payResult.setOrderId(payInfo.getOrderId());
                payResult.setPayType(payInfo.getPayType());
                payResult.setCurrencyType(payInfo.getCurrencyType());
                payResult.setExtension(payInfo.getExtension());

                int isSend = responseEnvelope.data.optInt("isSend", 0);
                if (isSend == 1) {
                    payResult.setSend(true);
                }

                return true;
            }
        }


        return false;
    }

    /**
     * Replaces the whole map with what is stored, losing any entries added or removed since the
     * last saveCache.
     */
    private void reload(Context context) {
        this.payInfos = loadCache(context);
    }

    /**
     * Writes every entry as one JSON object inside the "data" array. The editor is opened only
     * after all entries serialize, so a JSONException leaves the stored text unchanged; commit
     * writes on the calling thread.
     */
    public final void saveCache(Context context) {
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (String key : this.payInfos.keySet()) {
                PayInfo payInfo = this.payInfos.get(key);
                JSONObject obj = new JSONObject();
                obj.put("uid", payInfo.getUid())
                        .put("price", payInfo.getPrice())
                        .put("gameOrderId", payInfo.getGameOrderId())
                        .put("orderId", payInfo.getOrderId())
                        .put("productId", payInfo.getProductId())
                        .put("payType", payInfo.getPayType())
                        .put("currencyType", payInfo.getCurrencyType())
                        .put("extension", payInfo.getExtension())
                        .put("isConsumed", payInfo.consumed);
                JSONObject callbackInfo = payInfo.getCallbackInfo();
                obj.put("callbackInfo", callbackInfo);
                jsonArray.put(obj);
            }

            jsonObj.put("data", jsonArray);

            SharedPreferences sharedPreferences = context.getSharedPreferences("data_sdk_preferences.xml", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(payInfoCacheKey, jsonObj.toString());
            editor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A second PayInfo with the same order id replaces the first.
     */
    public final void addPayInfo(PayInfo payInfo) {
        if (payInfo == null) return;
        this.payInfos.put(payInfo.getOrderId(), payInfo);
    }

    public final void removePayInfo(String orderId) {
        this.payInfos.remove(orderId);
    }

    /**
     * Returns null when no entry has that order id.
     */
    public final PayInfo getPayInfo(String orderId) {
        return this.payInfos.get(orderId);
    }

    // 已消耗的订单验证成功后移出缓存；未消耗的订单累计重发次数，次数用尽后移出缓存
    public final void retryPendingPayInfos(Context context) {
        Iterator<Map.Entry<String, PayInfo>> iter = this.payInfos.entrySet().iterator();

        while (iter.hasNext()) {
            boolean removePayInfo = false;
            Map.Entry<String, PayInfo> entry = iter.next();
            PayInfo payInfo = entry.getValue();
            if (payInfo.consumed) {
                // A consumed entry that fails all maxRetryCount attempts leaves removePayInfo
                // false, so it stays cached for the next call, with no resend count applied.
                for (int i = 0; i < this.maxRetryCount; ++i) {
                    int code = 0;
                    ResponseEnvelope responseEnvelope = new PayApi().verifyGooglePay(payInfo);
                    if (null != responseEnvelope.state) {
                        code = responseEnvelope.state.optInt("code", 0);
                        String msg = responseEnvelope.state.optString("msg", "verify failed");
                    }

                    if (code == 1) {
                        PayResult payResult = new PayResult();
                        payResult.setUid(payInfo.getUid());
                        payResult.setPrice(payInfo.getPrice());
                        payResult.setProductId(payInfo.getProductId());
                        payResult.setOrderId(payInfo.getOrderId());
                        payResult.setPayType(payInfo.getPayType());
                        payResult.setCurrencyType(payInfo.getCurrencyType());
                        payResult.setExtension(payInfo.getExtension());

                        int isSend = responseEnvelope.data.optInt("isSend", 0);
                        if (isSend == 1) {
                            payResult.setSend(true);
                        }
                        removePayInfo = true;
                        break;
                    }
                }
            } else if (payInfo.getResendTimes() < 5) {
                // Example: an unconsumed entry starting at 0 is kept through five calls, reaching
                // 5, and removed on the sixth. Putting it back under its existing key is not a
                // structural change, so the iterator stays valid.
                payInfo.resendTimes += 1;
                this.payInfos.put(payInfo.getOrderId(), payInfo);
                continue;
            } else {
                removePayInfo = true;
            }

            if (removePayInfo) {
                // Removing through the iterator avoids a ConcurrentModificationException from the
                // map during the walk.
                iter.remove();
            }
        }
        // Saved once after the walk, so removals and new resend counts are persisted together.
        saveCache(context);
    }


    /**
     * Creates the instance eagerly when the holder class is first loaded; PayInfoCache.getInstance
     * forwards here.
     */
    public static final class InstanceHolder {
        private static final PayInfoCache INSTANCE = new PayInfoCache();

        public static PayInfoCache getInstance() {
            return INSTANCE;
        }

        private InstanceHolder() {
        }
    }
}
