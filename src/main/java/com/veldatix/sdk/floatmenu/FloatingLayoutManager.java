/*
 * Inflates a layout looked up by resource name and adds it to the screen as an overlay window,
 * held by one shared instance. init builds the WindowManager reference, the screen size and the
 * window parameters. show replaces any earlier layout and adds a freshly inflated one with those
 * parameters. hide removes it. show depends on init having run, since it reads windowManager and
 * layoutParams.
 */
package com.veldatix.sdk.floatmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.veldatix.sdk.utils.ResourceUtils;

public final class FloatingLayoutManager {
    private boolean attached;
    private Activity activity;
    private FloatingIconView iconView;
    public WindowManager windowManager;
    int screenHeight;
    int screenWidth;
    public WindowManager.LayoutParams layoutParams;
    FloatingIconLayout iconLayout;
    FloatingMenuLayout.Listener listener;

    private static void clearState() {
    }

    private static void resetState() {
    }

    private FloatingLayoutManager() {
    }

    FloatingLayoutManager(byte ignored) {
        this();
    }

    private void setScreenWidth(int value) {
        this.screenWidth = value;
    }

    /**
     * Like the icon manager's init, except the flags are assigned rather than OR'ed. It uses
     * FLAG_LAYOUT_IN_SCREEN and FLAG_WATCH_OUTSIDE_TOUCH instead of the no-limits and inset-decor
     * flags.
     */
    private void init(Context context) {
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        final Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        this.screenHeight = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;

        this.layoutParams = new WindowManager.LayoutParams();
        // The plain assignment drops any default flags on the fresh parameters.
        // FLAG_WATCH_OUTSIDE_TOUCH lets the window receive an ACTION_OUTSIDE event for touches
        // beyond it.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.x = 0;
        this.layoutParams.y = this.screenHeight / 2;

        // Picks the window type by API level, in the same way as FloatingIconManager.init.
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.KITKAT && SDK_INT <= Build.VERSION_CODES.N)
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        else {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (SDK_INT >= Build.VERSION_CODES.O)
                this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            else
                this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    private void setIconLayout(FloatingIconLayout iconLayout_) {
        this.iconLayout = iconLayout_;
    }

    private void setListener(FloatingMenuLayout.Listener listener_) {
        this.listener = listener_;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void show(final Activity activity_) {
        this.activity = activity_;
        // Without overlay permission on API 23 and up, nothing is inflated or added.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !android.provider.Settings.canDrawOverlays(activity_)) {
            return;
        }

        if (attached)
            return;

        final LayoutInflater inflater = LayoutInflater.from(activity);

        // Removes any layout left from a previous call. The exception is swallowed because the
        // field may be null or the view may not be attached.
        try {
            this.windowManager.removeViewImmediate(iconLayout);
        } catch (Exception ignored) {
        }
        // The layout is found by name through ResourceUtils. Its root must be a
        // FloatingIconLayout, or the cast throws ClassCastException. Inflating with a null parent
        // means the window parameters alone decide its size and position.
        iconLayout = (FloatingIconLayout) inflater.inflate(ResourceUtils.getLayoutId(activity, "com_veldatix_sdk_floating_icon_layout"), null);

        // Adds the layout using the parameters built in init. The y value of half the screen
        // height places it at the vertical middle.
        this.windowManager.addView(iconLayout, this.layoutParams);
    }

    private void hide() {
        try {
            // Errors from the removal are printed rather than thrown. The field is cleared only
            // when the removal succeeds.
            if (iconLayout != null) {
                windowManager.removeViewImmediate(iconLayout);
                this.iconLayout = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setScreenHeight(int value) {
        this.screenHeight = value;
    }

    private FloatingIconLayout getIconLayout() {
        return this.iconLayout;
    }

    private void setAttached(boolean value) {
        this.attached = value;
    }

    private Activity getActivity() {
        return this.activity;
    }

    private int getScreenWidth() {
        return this.screenWidth;
    }

    private int getScreenHeight() {
        return this.screenHeight;
    }

    private void setActivity(Activity activity_) {
        this.activity = activity_;
    }

    private boolean isAttached() {
        return this.attached;
    }

    /**
     * Lazily created on the first load of Holder, as in FloatingIconManager.
     */
    private static FloatingLayoutManager getInstance() {
        return FloatingLayoutManager.Holder.INSTANCE;
    }

    private FloatingMenuLayout.Listener getListener() {
        return this.listener;
    }

    static final class Holder {
        static FloatingLayoutManager INSTANCE = new FloatingLayoutManager((byte) 0);

        private Holder() {
        }
    }
}
