/*
 * Chooses a notch strategy for the running device and caches the activity's orientation and the
 * resulting height in public fields. updateNotch is the entry point: it records landscape, picks a
 * strategy from the SDK level and a chain of vendor checks, then asks it for the window's notch
 * height. One shared instance lives in InstanceHolder.
 */
package com.veldatix.sdk.utils.notch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.utils.SystemPropertyReader;

public final class NotchManager {
    private NotchStrategy strategy;
    public boolean isLandscape = false;
    /**
     * Holds the chosen strategy's getNotchHeight result, not getStatusBarHeight; 0 until
     * updateNotch runs or when no strategy is set.
     */
    public int statusBarHeight = 0;
    private NotchManager() {
    }

    /**
     * 系统状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        // getIdentifier returns 0 when the framework has no such dimen, so height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public void updateNotch(@NonNull Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        setLandscape(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        int onVersion = Build.VERSION.SDK_INT;
        // Checks run in order and the first match wins. If none match on O or later, strategy
        // keeps its earlier value: null on the first call, otherwise the strategy from a previous
        // call.
        if (onVersion < Build.VERSION_CODES.O) {
            strategy = new DefaultNotchStrategy();
        } else if (isHuawei()) {
            strategy = new HuaweiNotchStrategy();
        } else if (isMIUI()) {
            strategy = new MiuiNotchStrategy();
        } else if (isOppo()) {
            strategy = new OppoNotchStrategy();
        } else if (isVivo()) {
            strategy = new VivoNotchStrategy();
        }
        statusBarHeight = strategy != null ? strategy.getNotchHeight(activity.getWindow()) : 0;
    }

    private boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        // contains is case-sensitive, so "HUAWEI" matches but "Huawei" does not.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.contains("HUAWEI");
    }

    private boolean isMIUI() {
        String miuiUI = SystemPropertyReader.InstanceHolder.INSTANCE.get("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(miuiUI);
    }

    private boolean isOppo() {
        String miuiUI = SystemPropertyReader.InstanceHolder.INSTANCE.get("ro.product.brand");
        DebugLog.debug("manufacturer#" + miuiUI);
        // Unlike the Huawei check, the brand property is compared ignoring case.
        return "OPPO".equalsIgnoreCase(miuiUI);
    }

    private boolean isVivo() {
        String miuiUI = SystemPropertyReader.InstanceHolder.INSTANCE.get("ro.vivo.os.name");
        return !TextUtils.isEmpty(miuiUI);
    }

    private void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    private boolean isLandscape() {
        return isLandscape;
    }

    private boolean hasNotch(Window window) {
        return strategy != null && strategy.hasNotch(window);
    }

    private int getNotchHeight(Window window) {
        return strategy == null ? 0 : strategy.getNotchHeight(window);
    }

    private static NotchManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static NotchManager INSTANCE = new NotchManager();

        private InstanceHolder() {
        }
    }

}
