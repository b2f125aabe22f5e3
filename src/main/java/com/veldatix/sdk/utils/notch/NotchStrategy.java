package com.veldatix.sdk.utils.notch;

import android.view.Window;

/**
 * 处理“刘海屏”的策略
 */
public interface NotchStrategy {

    /**
     * 是否有刘海屏
     */
    boolean hasNotch(Window window);

    /**
     * 刘海屏高度
     */
    int getNotchHeight(Window window);
}
