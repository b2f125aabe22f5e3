package com.veldatix.sdk.config;

import android.os.Build;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.HttpClient;
import com.veldatix.sdk.net.ResponseEnvelope;
import com.veldatix.sdk.payment.entity.RoleInfo;
import com.veldatix.sdk.utils.StringEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Exposes only static calls for the help screens: notice board, FAQ, issues and replies; each
 * builds a signed parameter map, posts it to SdkConstants.SERVICE_URL and unpacks the JSON reply
 * into a ResponseEnvelope.
 */
public final class HelpService {

    /**
     * The private constructor leaves the nested holder as the only place an instance is created.
     */
    private HelpService() {
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the instance, once, on first
     * access, under the class-initialization lock.
     */
    static final class InstanceHolder {
        static HelpService instance = new HelpService();

        private InstanceHolder() {
        }
    }

    /**
     * Private, so outside code cannot reach the instance; every public method below is static and
     * reads its state from SdkSession instead.
     */
    private static HelpService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Notice Board List
     */
    public static ResponseEnvelope getNoticeBoardList() {
        // Created before the try so the caller always gets an envelope; on any failure its fields
        // stay at their defaults rather than an exception propagating.
        ResponseEnvelope result = new ResponseEnvelope();
        try {
            // Reads the shared runtime session; if the session or its signInResult is null, the
            // next dereference throws and the catch returns the empty envelope.
            LoginSession sess = SdkSession.SingletonHolder.SdkRuntime.session;
            String play_id = SdkSession.SingletonHolder.SdkRuntime.getAppKey();
            String game_id = SdkSession.SingletonHolder.SdkRuntime.getAppId();
            // Only reached for its side effect of failing when there is no signed-in result, so
            // the request is not sent without a session.
            sess.signInResult.getUid();
            String service = "sdk.game.noticeList";

            // Empty payload: the notice list takes no parameters, yet an empty JSON object is
            // still signed and sent as "{}".
            final JSONObject data_map = new JSONObject();

            // The signature is computed over the service name, app id, app key and data, while the
            // map below carries only the app id; the key is never sent itself.
            String signStr = CommonUtils.sign(service, game_id, play_id, data_map);

            Map<String, String> pMap = new HashMap<String, String>();
            pMap.put("service", service);
            pMap.put("appid", game_id);
            pMap.put("data", data_map.toString());
            // The language is read straight from the runtime, so a null value would be put into
            // the map as is.
            pMap.put("lang", SdkSession.SingletonHolder.SdkRuntime.language);
            pMap.put("sign", signStr);

            String urlStr = SdkConstants.SERVICE_URL;
            HttpClient http = HttpClient.getHttp();

            // Blocking network call; callers should run these methods off the main thread.
            String resp = http.postRequest(urlStr, pMap);
            DebugLog.debug("getNoticeBoardList result: " + resp);
            // A null, empty or non-JSON response throws here and lands in the catch, leaving both
            // envelope fields unset.
            JSONObject tmpObj = new JSONObject(resp);
            // optJSONObject yields null when "state" is missing or is not an object, so callers
            // must null-check it.
            result.state = tmpObj.optJSONObject("state");
            // Notice and FAQ lists are read as an array into dataArray, whereas the other calls
            // fill data with an object.
            result.dataArray = tmpObj.optJSONArray("data");
        } catch (Exception ex) {
            DebugLog.error("getNoticeBoardList result:Exception " + ex);
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Issues List of specified page
     */
    public static ResponseEnvelope getIssuesList(int page) {
        ResponseEnvelope result = new ResponseEnvelope();
        try {
            LoginSession sess = SdkSession.SingletonHolder.SdkRuntime.session;
            String game_id = SdkSession.SingletonHolder.SdkRuntime.getAppId();
            String play_id = SdkSession.SingletonHolder.SdkRuntime.getAppKey();
            // The uid is both inside the data and covered by the signature, so it ties the request
            // to the signed-in user.
            String userUid = sess.signInResult.getUid();
            String service = "sdk.user.questionList";

            JSONObject data_map = new JSONObject();

            data_map.put("uid", userUid);
            // The page number is sent as a JSON string, for example page 2 becomes "page":"2", not
            // the number 2.
            data_map.put("page", Integer.toString(page));

            String signStr = CommonUtils.sign(service, game_id, play_id, data_map);

            Map<String, String> pMap = new HashMap<String, String>();
            pMap.put("service", service);
            pMap.put("appid", game_id);
            pMap.put("data", data_map.toString());
            pMap.put("lang", SdkSession.SingletonHolder.SdkRuntime.language);
            pMap.put("sign", signStr);

            String urlStr = SdkConstants.SERVICE_URL;
            HttpClient http = HttpClient.getHttp();

            // The reply's "data" is read as an object, unlike the notice and FAQ lists.
            String resp = http.postRequest(urlStr, pMap);
            DebugLog.debug("getIssuesList result: " + resp);
            JSONObject tmpObj = new JSONObject(resp);
            result.state = tmpObj.optJSONObject("state");
            result.data = tmpObj.optJSONObject("data");
        } catch (Exception ex) {
            DebugLog.error("getIssuesList result:Exception " + ex);
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Create an issue
     */
    public static ResponseEnvelope createIssue(Issue issue) {
        ResponseEnvelope result = new ResponseEnvelope();
        try {
            LoginSession sess = SdkSession.SingletonHolder.SdkRuntime.session;
            String play_id = SdkSession.SingletonHolder.SdkRuntime.getAppKey();
            String game_id = SdkSession.SingletonHolder.SdkRuntime.getAppId();
            String userUid = sess.signInResult.getUid();
            String service = "sdk.user.createQuestion";

            // Goes through the same session as sess; a null role info throws and yields an empty
            // envelope, so a role must be set before an issue can be created.
            RoleInfo roleInfo = SdkSession.SingletonHolder.SdkRuntime.session.signInResult.getRoleInfo();
            String serverId = roleInfo.getServerId(); // 服务器ID
            String serverName = roleInfo.getServerName(); // 服务器名
            String roleId = roleInfo.getRoleId(); // 用户角色ID
            String roleName = roleInfo.getRoleName(); // 用户角色名称
            String roleLevel = roleInfo.getRoleLevel(); // 用户角色等级
            // The pay level is sent under the key "vipLevel".
            String vipLevel = roleInfo.getPayLevel();
            String brand = Build.BRAND;
            String device = Build.MODEL;

            // Plain values, used for the signature
            final JSONObject data_map = new JSONObject();
            // Keep this map and the encoded one in step: a key present in only one makes the
            // signed data differ from the data that is sent.
            data_map.put("title", issue.title);
            data_map.put("content", issue.content);
            data_map.put("uid", userUid);
            data_map.put("questionType", issue.questionType);
            data_map.put("serverId", serverId);
            data_map.put("serverName", serverName);
            data_map.put("roleId", roleId);
            data_map.put("roleName", roleName);
            data_map.put("roleLevel", roleLevel);
            data_map.put("vipLevel", vipLevel);
            data_map.put("brand", brand);
            data_map.put("device", device);

            // Encoded values, sent as the request data
            final JSONObject data_encode_map = new JSONObject();
            // Only the free-text fields (title, content, server name, role name) are encoded; ids,
            // levels and device strings go through unchanged.
            data_encode_map.put("title", StringEncoder.encode(issue.title));
            data_encode_map.put("content", StringEncoder.encode(issue.content));
            data_encode_map.put("uid", userUid);
            data_encode_map.put("questionType", issue.questionType);
            data_encode_map.put("serverId", serverId);
            data_encode_map.put("serverName", StringEncoder.encode(serverName));
            data_encode_map.put("roleId", roleId);
            data_encode_map.put("roleName", StringEncoder.encode(roleName));
            data_encode_map.put("roleLevel", roleLevel);
            data_encode_map.put("vipLevel", vipLevel);
            data_encode_map.put("brand", brand);
            data_encode_map.put("device", device);

            // Signed over the plain map, not the encoded one that is actually posted.
            String signStr = CommonUtils.sign(service, game_id, play_id, data_map);

            Map<String, String> pMap = new HashMap<String, String>();
            pMap.put("service", service);
            pMap.put("appid", game_id);
            // JSONObject.toString escapes each backslash in the encoded values as two; this
            // collapses every doubled pair back to one, so a value a\b serialized as a\\b is sent
            // as a\b.
            pMap.put("data", data_encode_map.toString().replace("\\\\", "\\"));
            pMap.put("lang", SdkSession.SingletonHolder.SdkRuntime.language);
            pMap.put("sign", signStr);

            String urlStr = SdkConstants.SERVICE_URL;
            HttpClient http = HttpClient.getHttp();

            // Form upload so the issue's images travel with the parameters in one request.
            String resp = http.postRequestViaForm(urlStr, pMap, issue.images);
            DebugLog.debug("newIssues result: " + resp);
            JSONObject tmpObj = new JSONObject(resp);
            result.state = tmpObj.optJSONObject("state");
            result.data = tmpObj.optJSONObject("data");
        } catch (Exception ex) {
            DebugLog.error("newIssues result:Exception " + ex);
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Reply List of specified page
     */
    public static ResponseEnvelope getReplyList(String questionId, int page) {
        ResponseEnvelope result = new ResponseEnvelope();
        try {
            LoginSession sess = SdkSession.SingletonHolder.SdkRuntime.session;
            String play_id = SdkSession.SingletonHolder.SdkRuntime.getAppKey();
            String game_id = SdkSession.SingletonHolder.SdkRuntime.getAppId();
            // Same flow as getIssuesList, with the question id added to scope the replies.
            String userUid = sess.signInResult.getUid();
            String service = "sdk.user.viewQuestion";

            JSONObject data_map = new JSONObject();
            data_map.put("uid", userUid);
            data_map.put("questionId", questionId);
            data_map.put("page", Integer.toString(page));

            // The literal equals the service variable, so the signed and sent service names match;
            // a rename has to change both.
            String signStr = CommonUtils.sign("sdk.user.viewQuestion", game_id, play_id, data_map);

            Map<String, String> pMap = new HashMap<String, String>();
            pMap.put("service", service);
            pMap.put("appid", game_id);
            pMap.put("data", data_map.toString());
            pMap.put("lang", SdkSession.SingletonHolder.SdkRuntime.language);
            pMap.put("sign", signStr);

            String urlStr = SdkConstants.SERVICE_URL;
            HttpClient http = HttpClient.getHttp();

            String resp = http.postRequest(urlStr, pMap);
            DebugLog.debug("getReplyList result: " + resp);
            JSONObject tmpObj = new JSONObject(resp);
            result.state = tmpObj.optJSONObject("state");
            result.data = tmpObj.optJSONObject("data");
        } catch (Exception ex) {
            DebugLog.error("getReplyList result:Exception " + ex);
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Create an reply
     */
    public static ResponseEnvelope createReply(String questionId, Reply reply) {
        ResponseEnvelope result = new ResponseEnvelope();
        try {
            LoginSession sess = SdkSession.SingletonHolder.SdkRuntime.session;
            String play_id = SdkSession.SingletonHolder.SdkRuntime.getAppKey();
            String game_id = SdkSession.SingletonHolder.SdkRuntime.getAppId();
            String userUid = sess.signInResult.getUid();
            String service = "sdk.user.createQuestionReply";

            JSONObject data_map = new JSONObject();
            data_map.put("uid", userUid);
            data_map.put("questionId", questionId);
            // Plain reply text is what gets signed; the encoded copy below is what gets sent.
            data_map.put("content", reply.content);

            final JSONObject data_encode_map = new JSONObject();
            data_encode_map.put("uid", userUid);
            data_encode_map.put("questionId", questionId);
            // Only the content is encoded; the uid and question id are identical in both maps.
            data_encode_map.put("content", StringEncoder.encode(reply.content));

            String signStr = CommonUtils.sign(service, game_id, play_id, data_map);

            Map<String, String> pMap = new HashMap<String, String>();
            pMap.put("service", service);
            pMap.put("appid", game_id);
            // Same backslash collapse as in createIssue, needed because the encoded content goes
            // through JSONObject.toString.
            pMap.put("data", data_encode_map.toString().replace("\\\\", "\\"));
            pMap.put("lang", SdkSession.SingletonHolder.SdkRuntime.language);
            pMap.put("sign", signStr);

            String urlStr = SdkConstants.SERVICE_URL;
            HttpClient http = HttpClient.getHttp();

            // Attaches the reply's images as form parts, just as createIssue does with the issue's
            // images.
            String resp = http.postRequestViaForm(urlStr, pMap, reply.images);
            DebugLog.debug("newReply result: " + resp);
            JSONObject tmpObj = new JSONObject(resp);
            result.state = tmpObj.optJSONObject("state");
            result.data = tmpObj.optJSONObject("data");
        } catch (Exception ex) {
            DebugLog.error("newReply result:Exception " + ex);
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * FAQ(frequent asked question) List
     */
    public static ResponseEnvelope getFaqList() {
        // Mirrors getNoticeBoardList: an empty signed payload and an array result in dataArray.
        ResponseEnvelope result = new ResponseEnvelope();
        try {
            LoginSession sess = SdkSession.SingletonHolder.SdkRuntime.session;
            String play_id = SdkSession.SingletonHolder.SdkRuntime.getAppKey();
            String game_id = SdkSession.SingletonHolder.SdkRuntime.getAppId();
            // Fails without a signed-in result, so the FAQ list also needs a logged-in session.
            sess.signInResult.getUid();
            String service = "sdk.game.faqList";

            final JSONObject dataMap = new JSONObject();

            String signStr = CommonUtils.sign(service, game_id, play_id, dataMap);

            Map<String, String> pMap = new HashMap<String, String>();
            pMap.put("service", service);
            pMap.put("appid", game_id);
            pMap.put("data", dataMap.toString());
            pMap.put("lang", SdkSession.SingletonHolder.SdkRuntime.language);
            pMap.put("sign", signStr);

            String urlStr = SdkConstants.SERVICE_URL;
            HttpClient http = HttpClient.getHttp();

            String resp = http.postRequest(urlStr, pMap);
            DebugLog.debug("getFAQList result: " + resp);
            JSONObject tmpObj = new JSONObject(resp);
            result.state = tmpObj.optJSONObject("state");
            // Null when "data" is absent or not an array, for example when the server returns only
            // a failure state.
            result.dataArray = tmpObj.optJSONArray("data");
        } catch (Exception ex) {
            DebugLog.error("getFAQList result:Exception " + ex);
            ex.printStackTrace();
        }
        return result;
    }
}
