package com.naver.plug.cafe.util;

import android.content.Context;

public class TextFormatUtils {

    /** A count as the screens show it: 999 at most, more as "999+". */
    public static String formatCount(Context context, int count) {
        return formatCount(context, count, 999);
    }

    /** A count as the lists show it: max at most, more as max followed by "+". */
    public static String formatCount(Context context, int count, int max) {
        return count > max ? max + "+" : String.valueOf(count);
    }

    public static String formatMention(Object name) {
        return name == null ? null : "@" + name;
    }

    public static String normalizeUrl(String url) {
        return url.contains("://") ? url : "http://" + url;
    }

    public static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
