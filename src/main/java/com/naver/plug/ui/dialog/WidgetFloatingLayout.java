package com.naver.plug.ui.dialog;

import com.naver.plug.cafe.ui.floating.FloatingWidgetState;

/**
 * The plug-in's floating widget layout: it floats while the widget is active.
 */
public class WidgetFloatingLayout {

    public static boolean isFloating() {
        return FloatingWidgetState.isActive();
    }
}
