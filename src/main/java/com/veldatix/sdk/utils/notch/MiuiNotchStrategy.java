/*
 * Answers the notch queries on MIUI from the ro.miui.notch system property and the system
 * dimension notch_height, giving 0 when no notch is reported.
 */
package com.veldatix.sdk.utils.notch;

import android.content.Context;
import android.view.Window;

import com.veldatix.sdk.utils.SystemPropertyReader;

/**
 * 小米手机处理“刘海屏”的策略: MIUI marks a notch with ro.miui.notch=1 and gives its height as the
 * system dimen notch_height.
 */
public final class MiuiNotchStrategy implements NotchStrategy {
    @Override
    public final boolean hasNotch(Window window) {
        return "1".equals(SystemPropertyReader.InstanceHolder.INSTANCE.get("ro.miui.notch"));
    }

    @Override
    public final int getNotchHeight(Window window) {
        // No notch means height 0 without reading any resource.
        if (!hasNotch(window)) {
            return 0;
        }
        Context context = window.getContext();
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is not defined, so then the status bar height
        // from NotchManager is used instead.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : NotchManager.getStatusBarHeight(context);
    }
}
