package com.naver.plug.moot.util;

import com.naver.glink.android.sdk.GlinkSdk;

/**
 * Addresses of the lounge's images.
 */
public class MediaUrlHelper {
    /**
     * The image at url in the size of account. A path without a host is on the community server.
     */
    public static String buildUrl(String url, MootAccount account) {
        String fullUrl = url.startsWith("/") ? GlinkSdk.getConfig().apiHost + url : url;
        return fullUrl + (fullUrl.contains("?") ? "&" : "?") + "type=" + account.type;
    }

    /** The image's address; a path without a host is on the community server. */
    public static String getFullUrl(String url) {
        return url != null && url.startsWith("/") ? GlinkSdk.getConfig().apiHost + url : url;
    }

    /** As buildUrl, for an image that may be missing (null). */
    public static String getUrl(String url, MootAccount account) {
        return url == null ? null : buildUrl(url, account);
    }

    public static String getThumbnailUrl(String url) {
        return getFullUrl(url);
    }
}
