package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (attribution analytics): no service is reached; each tracked event
 * is printed and kept in {@link #events} as {name, values}.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    public final List<Object[]> events = new ArrayList<>();
    public String devKey;
    public String customerUserId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is dropped, so no conversion or attribution callback ever fires; AppsFlyer's
     * init keeps it and reports to it.
     */
    public void init(String devKey, AppsFlyerConversionListener listener) {
        this.devKey = devKey;
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void startTracking(Application application, String devKey) {
    }

    public void sendDeepLinkData(Activity activity) {
    }

    public void sendPushNotificationData(Activity activity) {
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        System.out.println("[appsflyer] " + eventName + " " + eventValues);
        events.add(new Object[]{eventName, new HashMap<>(eventValues)});
    }
}
