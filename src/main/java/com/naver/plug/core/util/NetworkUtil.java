/*
 * Reports network state through ConnectivityManager. One method checks whether the active network
 * is connected, and the other whether the active network is Wi-Fi.
 */
package com.naver.plug.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        // A null context counts as offline. isWifiConnected below has no such check and needs a
        // non-null context.
        if (context == null) return false;
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isNetworkConnected = false;
        // With no active network, getActiveNetworkInfo returns null, and that case is treated as
        // not connected.
        if (cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) {
            isNetworkConnected = true;
        }
        return isNetworkConnected;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This checks only the active network's type, not its state, unlike isNetworkConnected.
        // Both ConnectivityManager and its network info may be null, and either gives false.
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }
}
