/*
 * Looks up a vendor utility class by reflection, through the window's context class loader, to
 * detect a notch and read its size; any lookup or call failure degrades to no notch and height 0.
 */
package com.veldatix.sdk.utils.notch;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Window;

import com.veldatix.sdk.log.DebugLog;

import java.lang.reflect.Method;

/**
 * 华为手机处理“刘海屏”的策略
 */
public class HuaweiNotchStrategy implements NotchStrategy {
    private static final String TAG = "a";
    /**
     * 判断是否有刘海屏/刘海
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public final boolean hasNotch(Window window) {
        String logStr = "hasNotchInScreen Exception";
        // A null window throws inside this try and falls into the generic catch, so it returns
        // false with the default log message instead of crashing.
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            logStr = "hasNotchInScreen ClassNotFoundException";
        } catch (NoSuchMethodException e) {
            logStr = "hasNotchInScreen NoSuchMethodException";
        } catch (Exception e) {
            //  ignore
        }
        DebugLog.debug(logStr);
        return false;
    }

    /**
     * 通过 HwNotchSizeUtil.getNotchSize 取刘海高度
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public final int getNotchHeight(Window window) {
        // Returning early here skips the size lookup when there is no notch, at the cost of
        // loading the class a second time when there is one.
        if (!hasNotch(window)) {
            return 0;
        }
        // Starts as {0, 0} so a failed lookup or call below still yields 0.
        int[] retSize = new int[]{0, 0};
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            retSize = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Element 1 of the returned array is taken as the height; element 0 is ignored.
        return retSize[1];
    }

}
