/*
 * Builds and posts the SDK's payment server requests: querying an order, verifying a store
 * purchase, asking for pay state, and creating orders. Each method reads the app key, game id,
 * channel and signed-in session from the SdkSession singleton, and puts the request fields into a
 * JSONObject. It signs that object with CommonUtils together with a service name, then posts a
 * string map through HttpClient. The reply's "state" and "data" objects are copied into a fresh
 * ResponseEnvelope; after a caught exception the envelope keeps only what was set before it.
 */
package com.veldatix.sdk.payment;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.HttpClient;
import com.veldatix.sdk.net.ResponseEnvelope;
import com.veldatix.sdk.payment.entity.PayInfo;
import com.veldatix.sdk.payment.entity.PayParam;
import com.veldatix.sdk.utils.StringEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayApi {
    /**
     * Returns the single PayApi held by InstanceHolder; the JVM creates it when the holder class
     * is first loaded, so the first call here triggers construction.
     */
    private static PayApi getInstance() {
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        static PayApi instance = new PayApi();

        private InstanceHolder() {
        }
    }


    /**
     * Asks the "sdk.pay.query" service for the record of one order. The signature covers the data
     * object (channel, udid, uid, orderId) plus service, game id and app key, while appsFlyerId
     * and lang travel unsigned beside it. A missing session config or sign-in result throws inside
     * the try and is caught by the broad handler, leaving the envelope empty.
     */
    public static ResponseEnvelope queryPay(String orderId) {

        ResponseEnvelope responseEnvelope = new ResponseEnvelope();

        try {

            LoginSession loginResult = SdkSession.InstanceHolder.INSTANCE.config;

            String result;
            String serviceId = "sdk.pay.query";

            String appKey = SdkSession.InstanceHolder.INSTANCE.getAppKey();
            String gameId = SdkSession.InstanceHolder.INSTANCE.getGameId();
            String channel = SdkSession.InstanceHolder.INSTANCE.channel;

            String udid = loginResult.udid;
            String uid = loginResult.signInResult.getUid();

            JSONObject obj = new JSONObject();
            obj.put("channel", channel);
            obj.put("udid", udid);
            obj.put("uid", uid);
            obj.put("orderId", orderId);

            // Signed and sent from the same obj, unlike getPayState, where the sent text comes
            // from an encoded copy.
            String sign = CommonUtils.sign(serviceId, gameId, appKey, obj);

            Map<String, String> params = new HashMap<String, String>();

            params.put("service", serviceId);
            params.put("appid", gameId);
            params.put("data", obj.toString());
            params.put("appsFlyerId", SdkSession.InstanceHolder.INSTANCE.appsFlyerKey);
            params.put("lang", SdkSession.InstanceHolder.INSTANCE.language);

            params.put("sign", sign);

            // Posts to the address held in SdkConstants.currentSessionKey; the reply body comes
            // back as a string and is parsed below.
            result = HttpClient.getHttp().postRequest(SdkConstants.currentSessionKey, params);

            DebugLog.error("queryPay result: " + result);

            JSONObject jsonObj;
            jsonObj = new JSONObject(result);
            responseEnvelope.state = jsonObj.optJSONObject("state");
            // If the reply has no "state" object, state is null here and this line throws a
            // NullPointerException; the broad catch takes it, so data is never filled and the
            // caller sees a null state.
            DebugLog.error("msg: " + decodedForLog(responseEnvelope.state.optString("msg")));
            responseEnvelope.data = jsonObj.optJSONObject("data");


        } catch (Exception e) {
            DebugLog.error("queryPay result:Exception " + e);
            e.printStackTrace();
        }
        return responseEnvelope;
    }


    /**
     * Sends one purchase to the "sdk.pay.google" service for server-side verification. Only
     * channel, udid, uid, price and currencytype go into the signed data object. The extension,
     * productId, price, gameOrderId and callbackInfo fields travel as separate unsigned form
     * fields, so price appears twice. PayInfoCache calls this in a loop and treats a state code of
     * 1 as success.
     */
    public static ResponseEnvelope verifyGooglePay(PayInfo payInfo) {

        ResponseEnvelope responseEnvelope = new ResponseEnvelope();
        try {
            LoginSession loginResult = SdkSession.InstanceHolder.INSTANCE.config;

            String appKey = SdkSession.InstanceHolder.INSTANCE.getAppKey();
            String gameId = SdkSession.InstanceHolder.INSTANCE.getGameId();
            String channel = SdkSession.InstanceHolder.INSTANCE.channel;

            String udid = loginResult.udid;
            String uid = loginResult.signInResult.getUid();
            String extension = payInfo.getExtension();

            String currencyType = payInfo.getCurrencyType();
            JSONObject obj = new JSONObject();
            obj.put("channel", channel);
            obj.put("udid", udid);
            obj.put("uid", uid);
            obj.put("price", payInfo.getPrice());
            obj.put("currencytype", currencyType);

            String sign = CommonUtils.sign("sdk.pay.google", gameId, appKey, obj);

            Map<String, String> params = new HashMap<String, String>();


            params.put("service", "sdk.pay.google");
            params.put("appid", gameId);
            params.put("extension", extension);
            params.put("productId", payInfo.getProductId());
            params.put("price", payInfo.getPrice());
            params.put("gameOrderId", payInfo.getGameOrderId());
            // getCallbackInfo() must return an object here; a null one throws on toString, and the
            // broad catch then returns an envelope with no state.
            params.put("callbackInfo", payInfo.getCallbackInfo().toString());

            params.put("appsFlyerId", SdkSession.InstanceHolder.INSTANCE.appsFlyerKey);
            params.put("lang", SdkSession.InstanceHolder.INSTANCE.language);

            params.put("data", obj.toString());
            params.put("sign", sign);

            String result = HttpClient.getHttp().postRequest(SdkConstants.currentSessionKey, params);

            DebugLog.error("verifyGooglePay result: " + result);
            JSONObject jsonObj = new JSONObject(result);

            responseEnvelope.state = jsonObj.optJSONObject("state");
            // Same missing-state behaviour as in queryPay: a reply without "state" ends here with
            // data unset.
            DebugLog.error("msg: " + decodedForLog(responseEnvelope.state.optString("msg")));
            responseEnvelope.data = jsonObj.optJSONObject("data");

        } catch (Exception e) {
            DebugLog.error("verifyGooglePay result:Exception " + e);
            e.printStackTrace();
        }
        return responseEnvelope;
    }


    /**
     * Asks the "sdk.pay.getPayState" service about a purchase for the given uid and PayParam. Two
     * copies of the fields are built: obj holds the plain values and is the one signed, while
     * objEncode holds each value passed through StringEncoder and is the one sent as "data". The
     * request also carries the device's androidId and the session's advertisingId. The session
     * config is dereferenced before the try and only JSONException is caught, so calling this
     * without a signed-in session throws to the caller.
     */
    public static ResponseEnvelope getPayState(final String uid, final PayParam payParam) {
        ResponseEnvelope responseEnvelope = new ResponseEnvelope();

        LoginSession loginResult = SdkSession.InstanceHolder.INSTANCE.config;

        String channel = SdkSession.InstanceHolder.INSTANCE.channel;
        String appKey = SdkSession.InstanceHolder.INSTANCE.getAppKey();
        String gameId = SdkSession.InstanceHolder.INSTANCE.getGameId();
        String udid = loginResult.udid;


        JSONObject obj = new JSONObject();
        try {
            obj.put("channel", channel);
            obj.put("uid", uid);
            obj.put("udid", udid);
            obj.put("price", payParam.getPrice());

            obj.put("serverId", payParam.getServerId());
            obj.put("serverName", payParam.getServerName());
            obj.put("roleId", payParam.getRoleId());
            obj.put("roleName", payParam.getRoleName());
            obj.put("roleLevel", payParam.getRoleLevel());

            obj.put("productId", payParam.getProductId());
            obj.put("productName", payParam.getProductName());
            obj.put("currencytype", payParam.getCurrencyType());

            JSONObject objEncode = new JSONObject();
            objEncode.put("channel", StringEncoder.encode(channel));
            objEncode.put("uid", StringEncoder.encode(uid));
            objEncode.put("udid", StringEncoder.encode(udid));
            objEncode.put("price", StringEncoder.encode(payParam.getPrice()));


            objEncode.put("serverId", StringEncoder.encode(payParam.getServerId()));
            objEncode.put("serverName", StringEncoder.encode(payParam.getServerName()));
            objEncode.put("roleId", StringEncoder.encode(payParam.getRoleId()));
            objEncode.put("roleName", StringEncoder.encode(payParam.getRoleName()));
            objEncode.put("roleLevel", StringEncoder.encode(payParam.getRoleLevel()));

            objEncode.put("productId", StringEncoder.encode(payParam.getProductId()));
            objEncode.put("productName", StringEncoder.encode(payParam.getProductName()));
            objEncode.put("currencytype", StringEncoder.encode(payParam.getCurrencyType()));

            String sign = CommonUtils.sign("sdk.pay.getPayState", gameId, appKey, obj);

            Map<String, String> params = new HashMap<String, String>();
            params.put("service", "sdk.pay.getPayState");
            params.put("appid", gameId);
            params.put("androidId", SdkSession.InstanceHolder.INSTANCE.androidId);
            params.put("advertisingId", loginResult.advertisingId);

            params.put("appsFlyerId", SdkSession.InstanceHolder.INSTANCE.appsFlyerKey);
            params.put("extension", payParam.getExtension());

            // Serializing escapes each backslash inside a value as two, and this replace turns
            // every doubled backslash in the text back into one. For example, a value holding a\b
            // serializes as a\\b and is sent as a\b.
            params.put("data", objEncode.toString().replace("\\\\", "\\"));

            params.put("lang", SdkSession.InstanceHolder.INSTANCE.language);
            params.put("sign", sign);

            String result = HttpClient.getHttp().postRequest(SdkConstants.currentSessionKey, params);

            // The whole reply is URL-decoded only for the log; parsing below uses the raw text.
            DebugLog.error("getPayState result: " + decodedForLog(result));

            JSONObject jsonObj = new JSONObject(result);
            responseEnvelope.state = jsonObj.optJSONObject("state");
            responseEnvelope.data = jsonObj.optJSONObject("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseEnvelope;
    }

    /**
     * Field-by-field form of getPayState: it signs and sends the same plain obj, with no
     * StringEncoder copy and no androidId or advertisingId. Like getPayState, it reads the session
     * config before the try and lets anything other than JSONException reach the caller.
     */
    private static ResponseEnvelope getPayStateFromFields(String uid, String price,
                                                          String serverId, String serverName, String roleId, String roleName, String roleLevel,
                                                          String productId, String productName, String currencyType,
                                                          String extension) {

        ResponseEnvelope responseEnvelope = new ResponseEnvelope();

        LoginSession loginResult = SdkSession.InstanceHolder.INSTANCE.config;

        String channel = SdkSession.InstanceHolder.INSTANCE.channel;
        String appKey = SdkSession.InstanceHolder.INSTANCE.getAppKey();
        String gameId = SdkSession.InstanceHolder.INSTANCE.getGameId();
        String udid = loginResult.udid;


        JSONObject obj = new JSONObject();
        try {
            obj.put("channel", channel);
            obj.put("uid", uid);
            obj.put("udid", udid);
            obj.put("price", price);

            obj.put("serverId", serverId);
            obj.put("serverName", serverName);
            obj.put("roleId", roleId);
            obj.put("roleName", roleName);
            obj.put("roleLevel", roleLevel);

            obj.put("productId", productId);
            obj.put("productName", productName);
            obj.put("currencytype", currencyType);

            String sign = CommonUtils.sign("sdk.pay.getPayState", gameId, appKey, obj);

            Map<String, String> params = new HashMap<String, String>();
            params.put("service", "sdk.pay.getPayState");
            params.put("appid", gameId);

            params.put("appsFlyerId", SdkSession.InstanceHolder.INSTANCE.appsFlyerKey);
            params.put("extension", extension);

            params.put("data", obj.toString());

            params.put("lang", SdkSession.InstanceHolder.INSTANCE.language);
            params.put("sign", sign);

            String result = HttpClient.getHttp().postRequest(SdkConstants.currentSessionKey, params);

            DebugLog.error("getPayState result: " + decodedForLog(result));

            JSONObject jsonObj = new JSONObject(result);
            responseEnvelope.state = jsonObj.optJSONObject("state");
            responseEnvelope.data = jsonObj.optJSONObject("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return responseEnvelope;
    }


    /**
     * Creates an order through "sdk.pay.getOrder", adding sdkVersion and notifyURL to the data. It
     * signs with CommonUtils.signWithOldVersion and posts with postRequestWithOldVersion, a
     * pairing that createOrderFromFields does not use. With no session config it returns an empty
     * envelope at once instead of throwing.
     */
    public static ResponseEnvelope getOrderId(String uid, PayParam payParam) {
        ResponseEnvelope responseEnvelope = new ResponseEnvelope();

        LoginSession loginResult = SdkSession.InstanceHolder.INSTANCE.config;

        if (loginResult == null) {
            return responseEnvelope;
        }

        String channel = SdkSession.InstanceHolder.INSTANCE.channel;
        String appKey = SdkSession.InstanceHolder.INSTANCE.getAppKey();
        String gameId = SdkSession.InstanceHolder.INSTANCE.getGameId();
        String udid = loginResult.udid;


        JSONObject obj = new JSONObject();
        try {
            obj.put("sdkVersion", SdkSession.InstanceHolder.INSTANCE.sdkVersion);

            obj.put("channel", channel);
            obj.put("uid", uid);
            obj.put("udid", udid);
            obj.put("price", payParam.getPrice());

            obj.put("serverId", payParam.getServerId());
            obj.put("serverName", payParam.getServerName());
            obj.put("roleId", payParam.getRoleId());
            obj.put("roleName", payParam.getRoleName());
            obj.put("roleLevel", payParam.getRoleLevel());

            obj.put("productId", payParam.getProductId());
            obj.put("productName", payParam.getProductName());
            obj.put("currencytype", payParam.getCurrencyType());


            obj.put("notifyURL", payParam.getNotifyURL());
            String sign = CommonUtils.signWithOldVersion("sdk.pay.getOrder", gameId, appKey, obj);

            Map<String, String> params = new HashMap<String, String>();
            params.put("service", "sdk.pay.getOrder");
            params.put("appid", gameId);
            params.put("extension", payParam.getExtension());

            params.put("data", obj.toString());

            params.put("appsFlyerId", SdkSession.InstanceHolder.INSTANCE.appsFlyerKey);

            params.put("lang", SdkSession.InstanceHolder.INSTANCE.language);
            params.put("sign", sign);

            String result = HttpClient.getHttp().postRequestWithOldVersion(SdkConstants.currentSessionKey, params);

            // Logged at debug level and not URL-decoded, unlike the replies in queryPay,
            // verifyGooglePay and getPayState.
            DebugLog.debug("getOrderId result: " + result);

            JSONObject jsonObj = new JSONObject(result);
            responseEnvelope.state = jsonObj.optJSONObject("state");
            responseEnvelope.data = jsonObj.optJSONObject("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseEnvelope;
    }


    /**
     * Order creation from separate fields, sending the same "sdk.pay.getOrder" data as getOrderId
     * but signing with CommonUtils.sign and posting with postRequest. It returns an empty envelope
     * when there is no session config.
     */
    private static ResponseEnvelope createOrderFromFields(String uid, String price,
                                                          String serverId, String serverName, String roleId, String roleName, String roleLevel,
                                                          String productId, String productName,
                                                          String currencyType, String notifyURL,
                                                          String extension) {
        ResponseEnvelope responseEnvelope = new ResponseEnvelope();

        LoginSession loginResult = SdkSession.InstanceHolder.INSTANCE.config;

        if (loginResult == null) {
            return responseEnvelope;
        }

        String channel = SdkSession.InstanceHolder.INSTANCE.channel;
        String appKey = SdkSession.InstanceHolder.INSTANCE.getAppKey();
        String gameId = SdkSession.InstanceHolder.INSTANCE.getGameId();
        String udid = loginResult.udid;


        JSONObject obj = new JSONObject();
        try {
            obj.put("sdkVersion", SdkSession.InstanceHolder.INSTANCE.sdkVersion);

            obj.put("channel", channel);
            obj.put("uid", uid);
            obj.put("udid", udid);
            obj.put("price", price);

            obj.put("serverId", serverId);
            obj.put("serverName", serverName);
            obj.put("roleId", roleId);
            obj.put("roleName", roleName);
            obj.put("roleLevel", roleLevel);

            obj.put("productId", productId);
            obj.put("productName", productName);
            obj.put("currencytype", currencyType);

            obj.put("notifyURL", notifyURL);

            String sign = CommonUtils.sign("sdk.pay.getOrder", gameId, appKey, obj);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("service", "sdk.pay.getOrder");
            params.put("appid", gameId);
            params.put("extension", extension);

            params.put("data", obj.toString());

            params.put("appsFlyerId", SdkSession.InstanceHolder.INSTANCE.appsFlyerKey);

            params.put("lang", SdkSession.InstanceHolder.INSTANCE.language);
            params.put("sign", sign);

            String result = HttpClient.getHttp().postRequest(SdkConstants.currentSessionKey, params);

            DebugLog.debug("getOrderId result: " + result);

            JSONObject jsonObj = new JSONObject(result);
            responseEnvelope.state = jsonObj.optJSONObject("state");
            responseEnvelope.data = jsonObj.optJSONObject("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseEnvelope;
    }


    /**
     * Creates an order at a fixed payment endpoint rather than the session's server address. The
     * role fields and a millisecond timestamp are signed, then sent again as top-level form fields
     * instead of inside a "data" object. No service param is sent, and the signing call is given
     * no service name. It returns an empty envelope if there is no session config.
     */
    private static ResponseEnvelope createMycardOrder(String uid,
                                                      String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        ResponseEnvelope responseEnvelope = new ResponseEnvelope();

        LoginSession loginResult = SdkSession.InstanceHolder.INSTANCE.config;

        if (loginResult == null) {
            return responseEnvelope;
        }

        String appKey = SdkSession.InstanceHolder.INSTANCE.getAppKey();
        String gameId = SdkSession.InstanceHolder.INSTANCE.getGameId();
        String udid = loginResult.udid;

        // Read once, so the signed "time" and the sent "time" carry the same value.
        String timeMillis = System.currentTimeMillis() + "";

        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("udid", udid);

            obj.put("serverId", serverId);
            obj.put("serverName", serverName);
            obj.put("roleId", roleId);
            obj.put("roleName", roleName);
            obj.put("roleLevel", roleLevel);
            obj.put("time", timeMillis);

            String sign = CommonUtils.sign("", gameId, appKey, obj);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("appid", gameId);

            params.put("uid", uid);
            params.put("udid", udid);

            params.put("serverId", serverId);
            params.put("serverName", serverName);
            params.put("roleId", roleId);
            params.put("roleName", roleName);
            params.put("roleLevel", roleLevel);
            params.put("time", timeMillis);

            params.put("lang", SdkSession.InstanceHolder.INSTANCE.language);
            params.put("sign", sign);

            String result = HttpClient.getHttp().postRequest("https://payment.example/api/createOrder.php", params);

            DebugLog.debug("getMycardOrderId result: " + result);

            JSONObject jsonObj = new JSONObject(result);
            responseEnvelope.state = jsonObj.optJSONObject("state");
            responseEnvelope.data = jsonObj.optJSONObject("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseEnvelope;
    }

    /**
     * A reply's text URL-decoded for the log. Text that does not decode, such as a lone percent
     * sign, is logged as it is.
     */
    private static String decodedForLog(String text) {
        try {
            // URLDecoder also turns each + into a space, so "a+b%21" is logged as "a b!".
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
