package com.naver.plug.moot.util;

import android.text.TextUtils;

import com.naver.glink.android.sdk.GlinkSdk;

/** Addresses of the lounge's images: a path on the community server, in a size. */
public class MediaUrlHelper {

    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return GlinkSdk.getConfig().apiHost + (url.startsWith("/") ? url : "/" + url);
    }

    public static String getUrl(String url, String type) {
        String full = getFullUrl(url);
        return TextUtils.isEmpty(full) ? full : full + "?type=" + type;
    }

    public static String getThumbnailUrl(String url) {
        return getFullUrl(url);
    }
}
