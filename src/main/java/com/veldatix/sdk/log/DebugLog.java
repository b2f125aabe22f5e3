package com.veldatix.sdk.log;

import android.util.Log;

/**
 * The SDK's log. Debug lines show only when enabled; errors always.
 */
public final class DebugLog {
    private static final String TAG = "VeldaTixSDK";
    public static boolean enabled;

    private DebugLog() {
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
