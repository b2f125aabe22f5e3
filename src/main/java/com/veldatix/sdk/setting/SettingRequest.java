/*
 * Performs the signed request for a game's basic settings and splits the JSON reply into a
 * ResponseEnvelope. fetchBasicSetting reads the app key and game id from the shared SdkSession and
 * signs the service name, game id, key and data object with CommonUtils.sign. It then posts the
 * form parameters to SdkConstants.API_URL and copies the reply's state and data objects into the
 * envelope.
 */
package com.veldatix.sdk.setting;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.HttpClient;
import com.veldatix.sdk.net.ResponseEnvelope;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SettingRequest {
    private SettingRequest() {
    }

    private static SettingRequest getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static ResponseEnvelope fetchBasicSetting(String lang) {
        ResponseEnvelope responseEnvelope = new ResponseEnvelope();
        try {
            SdkSession session = SdkSession.InstanceHolder.INSTANCE;
            String appKey = session.getAppKey();
            String currentGameId = session.getGameId();
            JSONObject data = new JSONObject();
            // The caller's lang goes inside the signed data object, while the top-level lang
            // parameter below comes from the session instead.
            data.put("lang", lang);
            String sign = CommonUtils.sign("sdk.game.setting", currentGameId, appKey, data);
            Map<String, String> params = new HashMap<>();
            params.put("service", "sdk.game.setting");
            params.put("appid", currentGameId);
            params.put("data", data.toString());
            params.put("lang", session.language);
            params.put("sign", sign);
            String result = HttpClient.getHttp().postRequest(SdkConstants.API_URL, params);
            DebugLog.debug("getBasicSetting result: " + result);
            JSONObject resultObject = new JSONObject(result);
            responseEnvelope.state = resultObject.optJSONObject("state");
            responseEnvelope.data = resultObject.optJSONObject("data");
        } catch (Exception e) {
            DebugLog.error("getBasicSetting result:Exception " + e);
            e.printStackTrace();
        }
        return responseEnvelope;
    }

    static final class InstanceHolder {
        static SettingRequest INSTANCE = new SettingRequest();

        InstanceHolder() {
        }
    }
}
