package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for Facebook's app events: prints each event.
 */
public class AppEventsLogger {
    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static AppEventsLogger newLogger(Context context, String appId) {
        return new AppEventsLogger(appId);
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    /**
     * Only prints to standard output; Facebook's logger sends events to its servers.
     */
    public void logEvent(String name, Bundle params) {
        System.out.println("[facebook " + appId + "] " + name + (params == null ? "" : " " + params));
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        System.out.println("[facebook " + appId + "] purchase " + amount + " " + currency);
    }
}
