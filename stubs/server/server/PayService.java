package server;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's payment services (sdk.pay.*): the pay type, orders, the check of
 * Play receipts and the order query. Orders are kept in memory. The pay type is Play ("1"), or the
 * web payment ("2") when the game's setting thirdpartyPay (by default the system property
 * veldatix.server.thirdpartyPay) is "1". No money moves here: an order is
 * paid only by a Play receipt signed with the game's Play key, and the web page leaves it unpaid.
 */
public final class PayService {
    /** The game's Play public key (the app's google_pay_public_key) that receipts must match. */
    public String playPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAl7e1asrhyVMbtIduNMBqlURQI6NCdQ4qR9bMjITOuD3BOo3hog0KR+77ugwGYA0b3I+w5FvbI+w4+D1DDT4sp572pfXtzSC9THXdtVveHaX3vpONcUYcqO2WGC3uWw0gKjYQEjyITUluGbN93sE6T99NdqZ1jm+8Iplkh6Bo4xDViFS+LYUKJyLhqTqXsWb+TXm44suqgyQ5zR5sUSgPuU945poqVKakG9ARABaXGfGf1ogrdjqgyKba6cRqXbiUzfTGKmWMn+tUniCx4x92mZKVK16ysslqAZ1+3zuPFQyU2IReYP9KYM73ispP0jtfqYWr53u17w8CJZFa1wFibwIDAQAB";
    /** Order id to order. */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final StubServer server;

    public PayService(StubServer server) {
        this.server = server;
    }

    public JSONObject getPayState(StubServer.Request request) throws JSONException {
        if (request.data.optString("uid").isEmpty() || request.data.optString("productId").isEmpty()) {
            return StubServer.fail(2, "uid and productId are required");
        }
        boolean web = "1".equals(server.part(GameService.class).settings.optString("thirdpartyPay",
                System.getProperty("veldatix.server.thirdpartyPay")));
        return StubServer.ok(new JSONObject().put("payState", web ? "2" : "1"));
    }

    public synchronized JSONObject getOrder(StubServer.Request request) throws JSONException {
        JSONObject data = request.data;
        if (data.optString("uid").isEmpty() || data.optString("productId").isEmpty()
                || data.optString("price").isEmpty()) {
            return StubServer.fail(2, "uid, productId and price are required");
        }
        String orderId = String.format("VT%08d", orders.size() + 1);
        JSONObject order = new JSONObject(data.toString()).put("orderId", orderId)
                .put("appid", request.appId).putOpt("extension", request.form.get("extension"))
                .put("status", "unpaid");
        orders.put(orderId, order);
        System.out.println("[server] order " + order);
        return StubServer.ok(new JSONObject().put("order_id", orderId)
                .put("pay_url", server.address() + "/pay/" + orderId));
    }

    /** Checks a Play receipt and marks its order (the receipt's developerPayload) paid. */
    public synchronized JSONObject google(StubServer.Request request) throws JSONException {
        JSONObject callbackInfo = new JSONObject(request.form.get("callbackInfo"));
        JSONObject receipt = callbackInfo.getJSONObject("inapp_purchase_data");
        if (!signedByPlay(receipt.toString(), callbackInfo.optString("inapp_data_signature"))) {
            return StubServer.fail(2, "receipt signature invalid");
        }
        JSONObject order = orders.get(receipt.optString("developerPayload"));
        if (order == null || !order.optString("uid").equals(request.data.optString("uid"))
                || !order.optString("productId").equals(receipt.optString("productId"))
                || receipt.optInt("purchaseState", -1) != 0) {
            return StubServer.fail(2, "receipt does not match an order");
        }
        String token = receipt.optString("purchaseToken");
        if (order.has("purchaseToken") && !order.getString("purchaseToken").equals(token)) {
            return StubServer.fail(2, "order paid by another receipt");
        }
        order.put("status", "paid").put("purchaseToken", token);
        System.out.println("[server] paid " + order.getString("orderId"));
        return StubServer.ok(new JSONObject().put("isSend", 0));
    }

    public synchronized JSONObject query(StubServer.Request request) throws JSONException {
        JSONObject order = orders.get(request.data.optString("orderId"));
        if (order == null || !order.optString("uid").equals(request.data.optString("uid"))) {
            return StubServer.fail(2, "no such order");
        }
        if (!"paid".equals(order.optString("status"))) {
            return StubServer.fail(2, "order not paid");
        }
        return StubServer.ok(new JSONObject().put("isSend", 0));
    }

    private boolean signedByPlay(String text, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(playPublicKey)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(text.getBytes("UTF-8"));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }
}
