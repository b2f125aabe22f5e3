/*
 * Sends the SDK's account, login and game-report requests and parses each reply into a result,
 * using static calls that read shared identity from the SdkSession singleton and its LoginSession
 * config. Each request follows the same path. A JSON payload is filled, turned into the data
 * string and signed by CommonUtils.sign with the service name, game id and app key. It is then
 * posted with the language and, for most calls, device identifiers to
 * SdkConstants.currentSessionKey through HttpClient. Most calls return a ResponseEnvelope of state
 * and data; enterGame also reports through a callback, and getGameInfo and getSdkInfo return the
 * data object or null. Call order matters: the udid fallback writes into the shared config, the
 * bind calls need a signed-in user in config, and notifyInitSdk, the one instance method, retries
 * its report once per call.
 */
package com.veldatix.sdk.account;

import android.text.TextUtils;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.UserExtraData;
import com.veldatix.sdk.common.device.InitInfo;
import com.veldatix.sdk.interfaces.SubmitCallback;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.HttpClient;
import com.veldatix.sdk.net.ResponseEnvelope;
import com.veldatix.sdk.utils.PasswordUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no state of its own for the static calls, so each one reads the session afresh and picks
 * up values changed in SdkSession since the last request. The single instance exists for
 * notifyInitSdk and the retry flag it keeps.
 */
public final class AccountApi {
    /**
     * Private, so the only instance is the one built in InstanceHolder; the static request methods
     * never need an instance.
     */
    private AccountApi() {
    }

    /**
     * Set while notifyInitSdk is re-sending a failed report, so a failure repeats it once.
     */
    private boolean initRetrying;

    /**
     * 谷歌登录
     */
    public static ResponseEnvelope loginGoogle(GoogleAccountInfo accountInfo) {
        // The envelope is created before any work. A failure caught inside the try therefore
        // returns this same envelope, unfilled, and callers tell success from the state it
        // carries.
        ResponseEnvelope resultObj = new ResponseEnvelope();
        // These session reads sit outside the try. A missing config makes baseInfo.udid throw to
        // the caller instead of giving back an empty envelope.
        LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
        final String channel = SdkSession.InstanceHolder.instance.channel;
        String appKey = SdkSession.InstanceHolder.instance.getAppKey();
        String appId = SdkSession.InstanceHolder.instance.getGameId();
        // udid is taken as it stands. Unlike loginVisitor and getUserWithUid, this method applies
        // no advertising-id fallback, so the value sent depends on whether the session or one of
        // those calls has already set it.
        String udid = baseInfo.udid;
        final String service = "sdk.user.googleLogin";

        try {
            final JSONObject json = new JSONObject();
            json.put("channel", channel);
            json.put("udid", udid);
            // A null accountInfo throws here inside the try, so the catch logs it and the unfilled
            // envelope is returned.
            json.put("id", accountInfo.id);

            String data = json.toString();
            // The signature is computed from the same json object whose text went out as data. A
            // field added to the payload has to be put before both data and sign are taken, or it
            // is left out of the request or out of the signature.
            String sign = CommonUtils.sign("sdk.user.googleLogin", appId, appKey, json);

            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            // androidId and appsFlyerId come from the session object itself, while advertisingId
            // comes from its config; all three travel outside the signed data.
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("data", data);
            // googleInfo travels outside data, so the signature does not cover it. Only json, the
            // service name, appId and appKey go into CommonUtils.sign.
            par.put("googleInfo", accountInfo.toString());
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            // The login calls other than loginVisitor post with postRequestWithOldVersion. The
            // returned string is parsed as JSON, so a non-JSON reply throws in the JSONObject
            // constructor and ends in the catch with the envelope unfilled.
            String result = httpClient.postRequestWithOldVersion(SdkConstants.currentSessionKey, par);
            JSONObject responseJson = new JSONObject(result);
            DebugLog.error("loginGoogle result: " + responseJson.toString());
            // optJSONObject yields null for a missing or non-object state or data, so the envelope
            // can come back with null fields even when nothing was thrown. A caller has to check
            // state before reading data.
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;
        } catch (Exception e) {
            DebugLog.error("loginGoogle result:Exception " + e);
            e.printStackTrace();
        }
        return resultObj;
    }

    //进入游戏上报角色信息
    public static ResponseEnvelope enterGame(UserExtraData data, final SubmitCallback submitCallback) {
        // The callback is called on the calling thread before this method returns, so the returned
        // envelope and the callback outcome describe the same reply.
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();

            // Fields are copied to payload keys with other names: serverId goes out as serverID,
            // serverName as serverName, rechargeLevel as payLevel and extendStr as extends. Any
            // server change of key names has to be matched here rather than in UserExtraData.
            String uid = data.uid;
            String roleName = data.roleName;
            String roleID = data.roleId;
            String roleLevel = data.roleLevel;
            String roleGroup = data.serverId;
            String roleGroupName = data.serverName;
            String payLevel = data.rechargeLevel;

            String channel = SdkSession.InstanceHolder.instance.channel;
            String udid = baseInfo.udid;
            String etends = data.extendStr;

            // Every value here is a string taken from data or the session; a null one is left out
            // of the payload by JSONObject.put rather than sent empty.
            final JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("roleName", roleName);
            json.put("roleID", roleID);
            json.put("roleLevel", roleLevel);
            json.put("serverID", roleGroup);
            json.put("serverName", roleGroupName);
            json.put("payLevel", payLevel);
            json.put("channel", channel);
            json.put("udid", udid);
            json.put("extends", etends);

            String service = "sdk.game.enterGame";
            String data_ = json.toString();
            // The signature uses the session's app key. data.roleId is only sent inside the payload,
            // as roleID.
            String sign = CommonUtils.sign("sdk.game.enterGame", appId, appKey, json);

            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("data", data_);
            par.put("sign", sign);

            // Only state is read from this reply; any data object the server returns is ignored.
            String result = httpClient.postRequestWithOldVersion(SdkConstants.currentSessionKey, par);
            DebugLog.error("enterGame result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            resultObj.state = state;
            // Success needs a state object whose code is exactly 1. A missing state, a missing
            // code (read as 0) or any other value goes to onFailure with error code 1. For
            // example, a state with code 1 calls onSuccess, and a state with code 0, code 2 or no
            // state at all calls onFailure.
            if (resultObj.state != null && resultObj.state.optInt("code", 0) == 1) {
                //上报成功
                submitCallback.onSuccess();
            } else {
                submitCallback.onFailure(1, "submitExtraData failed");
            }
        } catch (Exception e) {
            DebugLog.error("enterGame result:Exception " + e);
            // Reached for any exception in the try, including a throw from onSuccess itself, in
            // which case onFailure is called after onSuccess. The exception text is appended to
            // the message with no separator.
            submitCallback.onFailure(1, "submitExtraData exception" + e);
            e.printStackTrace();
        }

        // data is never set on this envelope; callers of enterGame get only state.
        return resultObj;
    }

    /**
     * 通过UID查询用戶数据
     */
    public static ResponseEnvelope getUserWithUid(String uid) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {

            // config is read inside the try here, so a missing config ends in the catch rather
            // than propagating.
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();
            SdkSession loginInfo = SdkSession.InstanceHolder.instance;
            // When the session has no udid yet, the advertising id is written into the shared
            // config. Every later request that reads baseInfo.udid then sends it, even though this
            // request never puts udid into its own payload.
            if (TextUtils.isEmpty(baseInfo.udid)) {
                baseInfo.udid = baseInfo.advertisingId;
            }

            final JSONObject json = new JSONObject();
            // The payload holds the uid alone, so the signature covers only it; the device
            // identifiers travel as outer parameters.
            json.put("uid", uid);
            String data = json.toString();
            final String service = "sdk.user.getUserWithUid";

            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            // Uses postRequest, unlike the login calls; the reply is parsed into state and data
            // the same way.
            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            DebugLog.debug("getUserBindingEmail result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject stateData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = stateData;

        } catch (Exception e) {
            DebugLog.error("getUserBindingEmail result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 邮箱登录
     */
    public static ResponseEnvelope loginEmail(String userName, String password) {
        DebugLog.debug("loginEmail.............");
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            // No udid fallback is applied here, so the udid sent is whatever the shared config
            // holds when this runs.
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();

            String channel = SdkSession.InstanceHolder.instance.channel;
            String udid = baseInfo.udid;

            final JSONObject json = new JSONObject();
            json.put("channel", channel);
            json.put("udid", udid);
            // The userName argument is sent under the email key; the server sees only the email
            // name.
            json.put("email", userName);
            // The password is passed through PasswordUtils.encrypt before it enters the payload,
            // so the signature is computed over the encrypted form and the plain text never goes
            // into the request parameters.
            String passEd = PasswordUtils.encrypt(password);
            json.put("password", passEd);
            String data = json.toString();
            final String service = "sdk.user.login";
            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("data", data);
            par.put("sign", sign);

            // A login reply's data is handed back untouched; nothing here stores the signed-in
            // user into config, so the caller has to do that before bindEmail or the bind calls
            // can read signInResult.
            String result = httpClient.postRequestWithOldVersion(SdkConstants.currentSessionKey, par);
            DebugLog.debug("loginEmail result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;

        } catch (Exception e) {
            DebugLog.error("loginEmail result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 绑定邮箱
     */
    public static ResponseEnvelope bindEmail(String userName, String password, String code) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();

            String channel = SdkSession.InstanceHolder.instance.channel;
            String udid = baseInfo.udid;
            // uid comes from the logged-in user in config. If signInResult is null, the exception is
            // caught here and an empty envelope is returned.
            String uid = baseInfo.signInResult.getUid();
            final JSONObject json = new JSONObject();
            json.put("channel", channel);
            json.put("udid", udid);
            json.put("uid", uid);
            json.put("email", userName);
            // The same PasswordUtils.encrypt as loginEmail is used, so the server receives the
            // password in the form it would compare at login.
            String passEd = PasswordUtils.encrypt(password);
            json.put("password", passEd);
            json.put("code", code);

            String data = json.toString();
            final String service = "sdk.user.bindEmail";
            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            String result = httpClient.postRequestWithOldVersion(SdkConstants.currentSessionKey, par);
            DebugLog.error("bindEmail result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;

        } catch (Exception e) {
            DebugLog.error("bindEmail result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 修改登录密码
     */
    public static ResponseEnvelope modifyPassword(String userName, String oldPassword, String newPassword) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();

            String channel = SdkSession.InstanceHolder.instance.channel;
            String udid = baseInfo.udid;
            final JSONObject json = new JSONObject();
            json.put("channel", channel);
            json.put("udid", udid);
            json.put("email", userName);
            // The old and new passwords are each encrypted on their own with PasswordUtils.encrypt
            // and sent under passwordOld and passwordNew.
            String passOldEd = PasswordUtils.encrypt(oldPassword);
            json.put("passwordOld", passOldEd);
            String passNewEd = PasswordUtils.encrypt(newPassword);
            json.put("passwordNew", passNewEd);

            String data = json.toString();
            final String service = "sdk.user.updatePwd";
            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            // This request sends no androidId or advertisingId and carries no uid: the account is
            // named only by the email in the payload.
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("data", data);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;
            DebugLog.error("modifyPassword result: " + result);

        } catch (Exception e) {
            DebugLog.error("modifyPassword result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 游客登录
     */
    public static ResponseEnvelope loginVisitor() {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();
            SdkSession loginInfo = SdkSession.InstanceHolder.instance;
            // The same fallback as getUserWithUid: an empty udid is replaced in the shared config
            // by the advertising id before it is read. With no udid and a null advertising id, the
            // udid key is left out of the payload, because JSONObject.put drops null values.
            if (TextUtils.isEmpty(baseInfo.udid)) {
                baseInfo.udid = baseInfo.advertisingId;
            }

            String udid = baseInfo.udid;
            DebugLog.debug("imei: " + udid);
            final JSONObject json = new JSONObject();
            // channel is a fixed literal here, unlike the other logins, which send the session
            // channel.
            json.put("channel", "10000");
            json.put("udid", udid);
            String data = json.toString();
            final String service = "sdk.user.loginVisitor";

            // The signed payload holds just the channel literal and udid, so the visitor account
            // is keyed on the device udid alone.
            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            // The reply is returned as an envelope; the caller reads the visitor account from its
            // data.
            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            DebugLog.debug("loginVisitor result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;

        } catch (Exception e) {
            DebugLog.error("loginVisitor result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 获取注册邮箱验证码
     */
    public static ResponseEnvelope getRegisterEmailAuthCode(String userName) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            SdkSession session = SdkSession.InstanceHolder.instance;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();
            SdkSession loginInfo = SdkSession.InstanceHolder.instance;
            // The payload is the email alone, with no udid or channel, and appsFlyerId is the only
            // device identifier in the parameters. signInResult is not read, so no signed-in user
            // is needed.
            final JSONObject json = new JSONObject();
            json.put("email", userName);
            String data = json.toString();
            final String service = "sdk.user.getRegEmailCode";

            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            // postRequest is used; the code the server mails is not returned here, only the
            // reply's state and data.
            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            DebugLog.error("getRegisterEmailAuthCode result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;

        } catch (Exception e) {
            DebugLog.error("getRegisterEmailAuthCode result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }


    /**
     * 邮箱注册
     */
    public static ResponseEnvelope registerEmail(String userName, String password) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();
            String channel = SdkSession.InstanceHolder.instance.channel;
            String udid = baseInfo.udid;
            // The payload has the same shape as loginEmail's (channel, udid, email, encrypted
            // password); apart from the service name, only the post method differs.
            final JSONObject json = new JSONObject();
            json.put("channel", channel);
            json.put("udid", udid);
            json.put("email", userName);
            // Encrypted with the same PasswordUtils.encrypt as loginEmail, so a password
            // registered here matches the form loginEmail sends later.
            String passEd = PasswordUtils.encrypt(password);
            json.put("password", passEd);
            String data = json.toString();
            final String service = "sdk.user.reg";

            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("data", data);
            par.put("sign", sign);

            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            DebugLog.debug("registerEmail result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;
        } catch (Exception e) {
            DebugLog.error("registerEmail result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * Twitter登录
     */
    public static ResponseEnvelope loginTwitter(String userId, String token, String tokenSecret) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        // Session reads run before the try, as in loginGoogle, so a missing config throws to the
        // caller.
        LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
        String channel = SdkSession.InstanceHolder.instance.channel;
        String appKey = SdkSession.InstanceHolder.instance.getAppKey();
        String appId = SdkSession.InstanceHolder.instance.getGameId();
        String udid = baseInfo.udid;
        final JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            json.put("udid", udid);
            // The Twitter user id goes under twitterId in the payload, while loginFacebook uses
            // userId for its id.
            json.put("twitterId", userId);
            json.put("token", token);
            json.put("tokenSecret", tokenSecret);

            final String service = "sdk.user.twitterLogin";
            String data = json.toString();
            String sign = CommonUtils.sign("sdk.user.twitterLogin", appId, appKey, json);

            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            // userId and token are also copied into the outer parameters, outside the signature;
            // tokenSecret is sent only inside the signed data.
            par.put("userId", userId);
            par.put("token", token);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            String result = httpClient.postRequestWithOldVersion(SdkConstants.currentSessionKey, par);

            DebugLog.error("loginTwitter result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;
        } catch (Exception e) {
            DebugLog.error("loginTwitter result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 解绑邮箱
     */
    public static ResponseEnvelope unbindEmail() {
        DebugLog.error("unbindEmail.............");
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();
            SdkSession loginInfo = SdkSession.InstanceHolder.instance;
            // uid comes from the logged-in user in config. If signInResult is null, the caught
            // exception yields an empty envelope.
            String uid = baseInfo.signInResult.getUid();
            // No email is sent; the request names the account by its uid alone.
            final JSONObject json = new JSONObject();
            json.put("uid", uid);
            String data = json.toString();
            final String service = "sdk.user.unbindEmail";

            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            // postRequest is used here, while bindEmail uses postRequestWithOldVersion; both parse
            // the reply the same way.
            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            DebugLog.error("unBindEmail result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;

        } catch (Exception e) {
            DebugLog.error("unBindEmail result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 获取邮箱登录认证码
     */
    public static ResponseEnvelope getEmailCode(String userName) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();
            String channel = SdkSession.InstanceHolder.instance.channel;
            String udid = baseInfo.udid;
            // Unlike getRegisterEmailAuthCode, this payload also carries channel and udid, and no
            // androidId or advertisingId goes into the parameters.
            final JSONObject json = new JSONObject();
            json.put("channel", channel);
            json.put("udid", udid);
            json.put("email", userName);
            String data = json.toString();
            final String service = "sdk.user.getEmailCode";

            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            // Only the send is requested here; checking the code the user types is a separate call
            // to checkEmailCode or a bind call.
            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            DebugLog.error("getEmailCode result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;

        } catch (Exception e) {
            DebugLog.error("getEmailCode result:Exception " + e);
            e.printStackTrace();
        }
        return resultObj;
    }

    /**
     * 邮箱账号密码校验
     */
    public static ResponseEnvelope verifyPassword(String userName, String oldPassword) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            SdkSession session = SdkSession.InstanceHolder.instance;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();
            SdkSession loginInfo = SdkSession.InstanceHolder.instance;

            // The payload carries the email and the encrypted password under passwordOld, the same
            // key modifyPassword uses for its current password.
            final JSONObject json = new JSONObject();
            json.put("email", userName);
            String passOldEd = PasswordUtils.encrypt(oldPassword);
            json.put("passwordOld", passOldEd);
            String data = json.toString();
            final String service = "sdk.user.checkPwd";

            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            // No uid or device identifiers are sent, so the check rests on the email and password
            // alone.
            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;
            DebugLog.error("verifyPassword result: " + result);

        } catch (Exception e) {
            DebugLog.error("verifyPassword result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 账号绑定邮箱校验
     */
    public static ResponseEnvelope verifyBindingEmail(String userName, String code) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();
            SdkSession loginInfo = SdkSession.InstanceHolder.instance;
            // This is the logged-in user's uid. A null signInResult ends in the catch and returns an
            // empty envelope.
            String uid = baseInfo.signInResult.getUid();
            // The payload links the signed-in uid with the email and code; no udid or channel is
            // sent.
            final JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("email", userName);
            json.put("code", code);
            String data = json.toString();
            final String service = "sdk.user.verifyChangeEmail";

            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            // Posted with postRequestWithOldVersion, like the login calls; the reply goes into the
            // envelope unchanged.
            String result = httpClient.postRequestWithOldVersion(SdkConstants.currentSessionKey, par);
            DebugLog.error("verifyBindingEmail result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;
        } catch (Exception e) {
            DebugLog.error("bindEmail result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 更换绑定邮箱
     */
    public static ResponseEnvelope changeBindingEmail(String userName, String code) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();
            SdkSession loginInfo = SdkSession.InstanceHolder.instance;
            String udid = baseInfo.udid;
            // Read inside the try, so a missing signInResult ends in the catch and returns the
            // unfilled envelope.
            String uid = baseInfo.signInResult.getUid();
            // The same fields as verifyBindingEmail plus udid, sent to the change-email service.
            final JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("udid", udid);
            json.put("email", userName);
            json.put("code", code);
            String data = json.toString();
            final String service = "sdk.user.changeEmail";

            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            String result = httpClient.postRequestWithOldVersion(SdkConstants.currentSessionKey, par);
            DebugLog.error("changeBindingEmail result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;
        } catch (Exception e) {
            DebugLog.error("bindEmail result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 验证邮箱验证码
     */
    public static ResponseEnvelope checkEmailCode(String userName, String code) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();
            String channel = SdkSession.InstanceHolder.instance.channel;
            String udid = baseInfo.udid;
            // The payload carries channel, udid, email and code; no uid, so no signed-in user is
            // needed.
            final JSONObject json = new JSONObject();
            json.put("channel", channel);
            json.put("udid", udid);
            json.put("email", userName);
            json.put("code", code);

            String data = json.toString();
            final String service = "sdk.user.checkEmail";

            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            // The reply is not logged on success, unlike most calls here.
            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;

        } catch (Exception e) {
            DebugLog.error("checkEmailCode result:Exception " + e);
            e.printStackTrace();
        }
        return resultObj;
    }

    /**
     * 找回密码
     */
    public static ResponseEnvelope retrievePassword(String userName, String newPassword, String code) {
        // This resets the password with an emailed code. Only the encrypted new password is sent,
        // and signInResult is not read, so no logged-in user is needed on the client side.
        ResponseEnvelope resultObj = new ResponseEnvelope();
        try {
            LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
            String appKey = SdkSession.InstanceHolder.instance.getAppKey();
            String appId = SdkSession.InstanceHolder.instance.getGameId();
            String channel = SdkSession.InstanceHolder.instance.channel;
            String udid = baseInfo.udid;

            final JSONObject json = new JSONObject();
            json.put("channel", channel);
            json.put("udid", udid);
            json.put("email", userName);
            json.put("code", code);

            // There is no passwordOld key; the request rests on the email and the code.
            String passNewEd = PasswordUtils.encrypt(newPassword);
            json.put("passwordNew", passNewEd);

            String data = json.toString();
            final String service = "sdk.user.lookForPwd";

            String sign = CommonUtils.sign(service, appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("data", data);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            // Sent with postRequest and no androidId or advertisingId parameters, the same as
            // modifyPassword.
            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            DebugLog.error("retrievePassword result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;

        } catch (Exception e) {
            DebugLog.error("retrievePassword result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }


    /**
     * 获取游戏详细信息
     */

    public static JSONObject getGameInfo() {
        // resultObj only holds the parsed state for the success test and is never returned; the
        // method returns the reply's data object itself.
        ResponseEnvelope resultObj = new ResponseEnvelope();

        LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
        String channel = SdkSession.InstanceHolder.instance.channel;
        // The udid fallback runs before the try, so a missing config throws to the caller, and an
        // empty udid is replaced in the shared config for every later request.
        if (TextUtils.isEmpty(baseInfo.udid)) {
            baseInfo.udid = baseInfo.advertisingId;
        }

        String udid = baseInfo.udid;
        String appKey = SdkSession.InstanceHolder.instance.getAppKey();
        String appId = SdkSession.InstanceHolder.instance.getGameId();
        final JSONObject json = new JSONObject();

        try {
            json.put("channel", channel);
            json.put("udid", udid);
            final String service = "sdk.game.getGameInfo";
            String data = json.toString();
            String sign = CommonUtils.sign("sdk.game.getGameInfo", appId, appKey, json);

            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            // Only service, appid, data, lang and sign are posted; no device identifiers go with
            // this request.
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            DebugLog.debug("getGameInfo result: " + result);
            JSONObject responseJson = new JSONObject(result);
            resultObj.state = responseJson.optJSONObject("state");
            // If the reply has no state object, resultObj.state is null and optInt throws
            // NullPointerException, which the catch absorbs, so the method returns null just as
            // for a code other than 1. A reply with code 1 but no data object also yields null,
            // from optJSONObject.
            if (resultObj.state.optInt("code", 0) == 1) {
                //获取成功
                return responseJson.optJSONObject("data");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取后台sdk开关状态
    public static JSONObject getSdkInfo() {
        // Follows the same flow as getGameInfo against the switch-state service. Callers get the
        // data object only when the state code is 1 and null otherwise, so a null result does not
        // tell a network failure from a refused request.
        ResponseEnvelope resultObj = new ResponseEnvelope();

        LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
        String channel = SdkSession.InstanceHolder.instance.channel;
        // The same shared-config fallback as getGameInfo; whichever of these calls runs first
        // fixes the udid for later ones.
        if (TextUtils.isEmpty(baseInfo.udid)) {
            baseInfo.udid = baseInfo.advertisingId;
        }

        String udid = baseInfo.udid;
        String appKey = SdkSession.InstanceHolder.instance.getAppKey();
        String appId = SdkSession.InstanceHolder.instance.getGameId();
        final JSONObject json = new JSONObject();

        try {
            json.put("channel", channel);
            json.put("udid", udid);
            final String service = "sdk.game.switchState";
            String data = json.toString();
            String sign = CommonUtils.sign("sdk.game.switchState", appId, appKey, json);

            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            DebugLog.debug("getSdkInfo result: " + result);
            JSONObject responseJson = new JSONObject(result);
            resultObj.state = responseJson.optJSONObject("state");
            // A missing state throws here and is caught, so null is returned.
            if (resultObj.state.optInt("code", 0) == 1) {
                //获取成功
                return responseJson.optJSONObject("data");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives back the holder's instance; code outside this class reaches the same object through
     * the public InstanceHolder.instance.
     */
    private static AccountApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The instance is built when InstanceHolder is first loaded, which the JVM does on first
     * access, giving one-time construction without explicit locking. The field is public and not
     * final, so outside code can reassign it.
     */
    public static final class InstanceHolder {
        public static AccountApi instance = new AccountApi();

        private InstanceHolder() {
        }
    }

    /**
     * 帐号与谷歌账号绑定
     */
    public static ResponseEnvelope bindGoogle(final String userId, final String token) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        // The session reads are outside the try, so a missing config also throws to the caller.
        LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
        // signInResult is read outside the try, so a null config or signInResult throws to the caller
        // instead of returning an empty envelope.
        String uid = baseInfo.signInResult.getUid();
        String appKey = SdkSession.InstanceHolder.instance.getAppKey();
        String appId = SdkSession.InstanceHolder.instance.getGameId();
        String udid = baseInfo.udid;
        // forceBind is an int read from the config and sent as is; the debug log shows the value
        // that goes into the payload.
        int bindForce = baseInfo.forceBind;
        DebugLog.debug("baseInfo.forceBind:" + baseInfo.forceBind);
        try {
            final JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("udid", udid);
            // The Google id goes under googleId, while bindFacebook sends its id under userId.
            json.put("googleId", userId);
            json.put("token", token);
            json.put("forceBind", bindForce);
            final String service = "sdk.user.bindGoogle";

            String data = json.toString();
            String sign = CommonUtils.sign("sdk.user.bindGoogle", appId, appKey, json);

            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            // androidId is the only device identifier added; advertisingId and appsFlyerId are not
            // sent for this bind.
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);
            // The reply is not logged on success; only the caught path writes to the log.
            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;
        } catch (Exception e) {
            DebugLog.error("bindGoogle result:Exception " + e);
            e.printStackTrace();
        }
        return resultObj;
    }

    /**
     * Facebook登录
     */
    public static ResponseEnvelope loginFacebook(final String userId, final String token) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
        String channel = SdkSession.InstanceHolder.instance.channel;
        String appKey = SdkSession.InstanceHolder.instance.getAppKey();
        String appId = SdkSession.InstanceHolder.instance.getGameId();
        String udid = baseInfo.udid;

        final JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            json.put("udid", udid);
            // The Facebook user id goes under userId, while loginTwitter uses twitterId. userId
            // and token are repeated outside data, as in loginTwitter.
            json.put("userId", userId);
            json.put("token", token);

            final String service = "sdk.user.facebookLogin";
            String data = json.toString();
            String sign = CommonUtils.sign("sdk.user.facebookLogin", appId, appKey, json);

            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("userId", userId);
            par.put("token", token);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            // Posted with postRequestWithOldVersion, like the other login calls.
            String result = httpClient.postRequestWithOldVersion(SdkConstants.currentSessionKey, par);
            DebugLog.error("loginFacebook result: " + result);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;
        } catch (Exception e) {
            DebugLog.error("loginFacebook result:Exception " + e);
            e.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 帐号与Facebook账号绑定
     */
    public static ResponseEnvelope bindFacebook(final String id, final String token) {
        ResponseEnvelope resultObj = new ResponseEnvelope();
        LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
        // This is outside the try, as in bindGoogle, so a null signInResult throws to the caller.
        String uid = baseInfo.signInResult.getUid();
        String appKey = SdkSession.InstanceHolder.instance.getAppKey();
        String appId = SdkSession.InstanceHolder.instance.getGameId();
        String udid = baseInfo.udid;
        // The same config forceBind value as bindGoogle, so one setting steers both binds.
        int bindForce = baseInfo.forceBind;
        final JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("udid", udid);
            // The payload is bindGoogle's with the id under userId instead of googleId.
            json.put("userId", id);
            json.put("token", token);
            json.put("forceBind", bindForce);

            final String service = "sdk.user.bindFacebook";
            String data = json.toString();
            String sign = CommonUtils.sign("sdk.user.bindFacebook", appId, appKey, json);
            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            // As in bindGoogle, androidId is the only device identifier sent.
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);
            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            JSONObject responseJson = new JSONObject(result);
            JSONObject state = responseJson.optJSONObject("state");
            JSONObject responseData = responseJson.optJSONObject("data");
            resultObj.state = state;
            resultObj.data = responseData;
        } catch (Exception e) {
            DebugLog.error("bindFacebook result:Exception " + e);
            e.printStackTrace();
        }
        return resultObj;
    }


    /**
     * An instance method, called through InstanceHolder.instance, because the retry flag lives on
     * the instance. It returns nothing, so its outcome shows only in the debug log.
     */
    public final void notifyInitSdk() {
        LoginSession baseInfo = SdkSession.InstanceHolder.instance.config;
        String appKey = SdkSession.InstanceHolder.instance.getAppKey();
        String appId = SdkSession.InstanceHolder.instance.getGameId();
        String channel = SdkSession.InstanceHolder.instance.channel;

        // The advertising id is sent as udid here, without reading or updating baseInfo.udid.
        String gaid = baseInfo.advertisingId;

        final JSONObject json = new JSONObject();
        try {
            final String service = "sdk.game.initsdk";
            SdkSession loginInfo = SdkSession.InstanceHolder.instance;

            // InitInfo supplies the device and channel details gathered elsewhere; each value is
            // sent under its own payload key.
            InitInfo initInfo = InitInfo.getInstance();
            String decryptChannel = initInfo.channelId;
            String unDecryptChannel = initInfo.logicChannel;
            String androidVersion = initInfo.androidVersion;
            String manufacturer = initInfo.manufacturer;        //手机生产商
            String phoneModel = initInfo.model;             //手机型号
            String oldChannel = initInfo.u8OldChannel;             //老渠道号

            // Only decryptChannel is replaced by an empty string when null. JSONObject.put with a
            // null value removes the key, so any other null field drops out of the payload instead
            // of being sent empty.
            if (decryptChannel == null) {
                decryptChannel = "";
            }

            json.put("decryptChannel", decryptChannel);
            json.put("unDecryptChannel", unDecryptChannel);
            json.put("androidVersion", androidVersion);
            json.put("manufacturer", manufacturer);
            json.put("phoneModel", phoneModel);
            json.put("oldChannel", oldChannel);
            json.put("channel", channel);
            json.put("udid", gaid);
            String data = json.toString();
            String sign = CommonUtils.sign(service, appId, appKey, json);

            HttpClient httpClient = HttpClient.getHttp();
            Map<String, String> par = new HashMap<>();
            par.put("service", service);
            par.put("appid", appId);
            par.put("androidId", SdkSession.InstanceHolder.instance.androidId);
            par.put("advertisingId", baseInfo.advertisingId);
            par.put("appsFlyerId", SdkSession.InstanceHolder.instance.appsFlyerKey);
            par.put("data", data);
            par.put("lang", SdkSession.InstanceHolder.instance.language);
            par.put("sign", sign);

            String result = httpClient.postRequest(SdkConstants.currentSessionKey, par);
            JSONObject responseJson = new JSONObject(result);
            ResponseEnvelope response = new ResponseEnvelope();
            JSONObject state = responseJson.optJSONObject("state");
            response.state = state;
            // code starts at 0 and stays 0 when state is missing, so a reply without state counts
            // as a failure just like code 0.
            int code = 0;
            if (state != null) {
                code = response.state.optInt("code", 0);
            }
            // 上报失败时重新上报
            if (code == 0 && !initRetrying) {
                initRetrying = true;
                notifyInitSdk();
                // Reached even when the nested call fails, because the nested call catches its own
                // exceptions, so the flag never stays set after a retry.
                initRetrying = false;
            }

            // Logged after any retry, so the nested call's result line appears before this first
            // one.
            DebugLog.debug("notifyInitSDK result: " + result);
        } catch (Exception e) {
            DebugLog.error("notifyInitSDK result:Exception " + e);
            e.printStackTrace();
        }
    }


}
