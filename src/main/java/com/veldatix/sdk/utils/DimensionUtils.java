package com.veldatix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    /** Sizes are read from each context's own metrics, so init keeps nothing. */
    public static void init(Activity activity) {
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
