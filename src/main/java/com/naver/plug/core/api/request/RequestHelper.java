package com.naver.plug.core.api.request;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.core.LoginManager2;

import java.util.HashMap;
import java.util.Map;

/**
 * What every request to the community server carries: the user agent and the member's token.
 */
public class RequestHelper {

    public static String getUserAgent() {
        return "glink/1.0 (" + (GlinkSdk.isCafeMode() ? "cafe" : "lounge") + ")";
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent());
        if (GlinkSdk.isLoggedIn()) {
            headers.put("Authorization", "Bearer " + LoginManager2.getToken());
        }
        return headers;
    }
}
