/*
 * Detects a notch by reflectively calling isFeatureSupport(int) on a platform class with
 * FLAG_NOTCH, and reports the system status bar height as the notch height.
 */
package com.veldatix.sdk.utils.notch;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Vivo手机处理“刘海屏”的策略
 */
public final class VivoNotchStrategy implements NotchStrategy {
    public static final int FLAG_NOTCH = 0x00000020;//是否为刘海屏
    public static final int FLAG_SECONDARY = 0x8;

    /**
     * 判断是否有刘海屏/刘海
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public final boolean hasNotch(Window window) {
        if (window == null) {
            return false;
        }
        // Stays false if the class or method is missing or the call fails; those failures only
        // print a stack trace.
        boolean ret = false;
        ClassLoader cl = window.getContext().getClassLoader();
        try {
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, FLAG_NOTCH);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 有刘海时以状态栏高度作为刘海高度
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public final int getNotchHeight(Window window) {
        if (!hasNotch(window)) {
            return 0;
        }
        // Gives 0 when the status_bar_height dimen is missing, even on a notched device.
        return NotchManager.getStatusBarHeight(window.getContext());
    }

}
