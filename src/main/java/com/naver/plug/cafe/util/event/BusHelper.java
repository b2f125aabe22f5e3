/*
 * Keeps one Otto event bus for the whole process behind static register, unregister and post
 * calls. Each call catches any RuntimeException the bus throws and logs it at debug level, so such
 * a failure never reaches the caller.
 */
package com.naver.plug.cafe.util.event;

import android.util.Log;

import com.squareup.otto.Bus;

public final class BusHelper {
    private static final String logTag = "b";

    /**
     * Every caller of this class registers on and posts to this single bus instance.
     */
    private static final Bus bus = new Bus();

    public static void register(Object o) {
        try {
            bus.register(o);
        } catch (RuntimeException e) {
            Log.d(logTag, "", e);
        }
    }

    public static void unregister(Object o) {
        try {
            bus.unregister(o);
        } catch (RuntimeException e) {
            Log.d(logTag, "", e);
        }
    }

    public static void post(Object o) {
        try {
            bus.post(o);
        } catch (RuntimeException e) {
            Log.d(logTag, "", e);
        }
    }
}
