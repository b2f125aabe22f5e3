package com.veldatix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's advertising id. Play services' id service is not reached here: the id is a random
 * one made on first use and kept with the app's data.
 */
public final class AdvertisingInfoUtils {

    public static final class AdvertisingInfo {
        public String id;
        public boolean limitAdTracking;
    }

    /** Blocking; called off the main thread. */
    public static AdvertisingInfo getAdvertisingInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com_veldatix_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("advertising_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("advertising_id", id).apply();
        }
        AdvertisingInfo info = new AdvertisingInfo();
        info.id = id;
        return info;
    }
}
