package com.naver.plug.cafe.util;

import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;

/**
 * Records the statistics events of the plug-in's screens in the plug-in's log.
 */
public class CafeStatistics {
    private static void record(String kind, Enum<?> event, Object... values) {
        StringBuilder entry = new StringBuilder(kind).append(':').append(event.name());
        for (Object value : values) {
            entry.append(':').append(value);
        }
        AppLogger.getInstance().debug(entry.toString());
    }

    public static void sendClick(JackpotEvent.CLICK click) {
        record("click", click);
    }

    public static void logClick(JackpotEvent.CLICK click) {
        sendClick(click);
    }

    public static void sendClickEvent(JackpotEvent.CLICK click, int... values) {
        record("click", click, java.util.Arrays.toString(values));
    }

    public static void logEvent(JackpotEvent.CLICK click, int value) {
        record("click", click, value);
    }

    public static void sendSceneEnter(JackpotEvent.SCENE_ENTER scene) {
        record("scene", scene);
    }

    public static void sendEnter(JackpotEvent.SCENE_ENTER scene) {
        sendSceneEnter(scene);
    }

    public static void logScene(JackpotEvent.SCENE_ENTER scene) {
        sendSceneEnter(scene);
    }

    public static void logSceneEnter(JackpotEvent.SCENE_ENTER scene) {
        sendSceneEnter(scene);
    }

    public static void trackSceneEnter(JackpotEvent.SCENE_ENTER scene) {
        sendSceneEnter(scene);
    }

    public static void sendOccur(JackpotEvent.OCCUR occur) {
        record("occur", occur);
    }
}
