package com.veldatix.sdk.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Converts dp to pixels with the screen's density, taken at init.
 */
public final class DimensionUtils {
    private static float density = 1f;

    public static void init(Activity activity) {
        density = activity.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * density);
    }
}
