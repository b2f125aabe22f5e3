package com.naver.plug.cafe.ui.floating;

/**
 * Whether the plug-in's floating widget is active.
 */
public class FloatingWidgetState {
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        FloatingWidgetState.active = active;
    }
}
