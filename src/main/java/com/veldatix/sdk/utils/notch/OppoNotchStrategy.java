/*
 * Detects a notch by asking the package manager for a vendor system feature; when it is present,
 * reports a fixed height.
 */
package com.veldatix.sdk.utils.notch;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Window;

/**
 * Oppo手机处理“刘海屏”的策略
 */
public final class OppoNotchStrategy implements NotchStrategy {


    /**
     * 判断是否有刘海屏/刘海
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public final boolean hasNotch(Window window) {
        return window != null && window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 有刘海时固定返回 80 px
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public final int getNotchHeight(Window window) {
        if (!hasNotch(window)) {
            return 0;
        }
        // A fixed 80 px whenever the feature is reported, whatever the window or screen size.
        return 80;
    }

}
