package com.naver.plug.cafe.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the plug-in keeps for the member on this device: values by key (e.g. a game popup turned
 * off).
 */
public class MemberUtil {
    private static final String PREFERENCES = "com.naver.glink.member";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, 0L);
    }
}
