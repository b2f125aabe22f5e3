/*
 * Reports no notch and a height of 0 for every window; NotchManager picks it below Android O.
 */
package com.veldatix.sdk.utils.notch;

import android.view.Window;

/**
 * Android O 以下的默认策略
 */
public final class DefaultNotchStrategy implements NotchStrategy {
    @Override
    public final boolean hasNotch(Window window) {
        return false;
    }

    @Override
    public final int getNotchHeight(Window window) {
        return 0;
    }
}
