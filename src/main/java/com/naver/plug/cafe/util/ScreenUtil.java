package com.naver.plug.cafe.util;

import android.app.Activity;

/**
 * The screen's layout measures.
 */
public class ScreenUtil {

    /** The margin left on both sides of a landscape popup: a tenth of the width. */
    public static int getSideMargin(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels / 10;
    }
}
