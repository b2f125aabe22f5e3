/*
 * Shows a draggable-style floating icon as an overlay window above other apps and opens or closes
 * a slide-in menu window when it is tapped. A single shared instance is reached through
 * getInstance. init must run first, because it creates the menu, fetches the WindowManager and
 * builds the window layout parameters that show then reads. show checks the overlay permission,
 * replaces any earlier icon with a fresh view and attaches it. The click handler positions the
 * menu beside the icon and toggles it. hide detaches only the icon.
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
import android.view.View;
import android.view.WindowManager;

import com.veldatix.sdk.utils.DimensionUtils;
import com.veldatix.sdk.utils.notch.NotchManager;

public final class FloatingIconManager {
    /**
     * Converted to pixels in show and used as both the width and the height of the icon window.
     */
    public static final int ICON_SIZE_DP = 40;
    /**
     * Used only when the icon sits on the right edge, to place the menu so its right edge meets
     * the screen's right edge.
     */
    public static final int MENU_WIDTH_DP = 336;

    private boolean shown;
    FloatingIconView iconView;
    private Activity activity;
    public WindowManager windowManager;
    private int screenHeight;
    int screenWidth;
    public WindowManager.LayoutParams layoutParams;
    FloatMenu menuWindow;
    FloatMenu.MenuListener callback;

    private static void clearState() {
    }

    private static void resetState() {
    }

    private FloatingIconManager() {
    }

    /**
     * The Holder creates the single instance through this package-private constructor.
     */
    FloatingIconManager(byte ignored) {
        this();
    }

    private void setScreenWidth(int value) {
        this.screenWidth = value;
    }

    /**
     * Must be called before show, which dereferences menuWindow and layoutParams. getRealMetrics
     * gives the full display size, including the system bars.
     */
    public void init(Context context) {
        this.menuWindow = new FloatMenu(context);
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        final Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        this.screenHeight = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;

        layoutParams = new WindowManager.LayoutParams();
        // The flags are OR'ed onto the defaults. FLAG_NOT_FOCUSABLE lets key and input-method
        // events keep going to the app underneath.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        // With TOP|LEFT gravity, x and y are pixel offsets from the top-left corner. On a 2400 px
        // tall screen the icon starts 1200 px down, at the left edge.
        layoutParams.y = this.screenHeight / 2;

        // The window type depends on the API level. Levels 19 to 24 use TYPE_TOAST, 26 and up use
        // TYPE_APPLICATION_OVERLAY, and every other level ends on TYPE_SYSTEM_ALERT.
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.KITKAT && SDK_INT <= Build.VERSION_CODES.N)
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (SDK_INT >= Build.VERSION_CODES.O)
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            else
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        layoutParams.x = 0;
        layoutParams.y = this.screenHeight / 2;
        layoutParams.format = PixelFormat.TRANSLUCENT;
    }

    private static FloatingIconView getIconView(FloatingIconManager manager_) {
        return manager_.iconView;
    }

    private static int getScreenWidthOf(FloatingIconManager manager_) {
        return manager_.screenWidth;
    }

    public void setCallback(FloatMenu.MenuListener callback_) {
        this.callback = callback_;
    }

    private void setShown(boolean value) {
        this.shown = value;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show(final Activity activity_) {
        this.activity = activity_;
        // On API 23 and up, without the draw-over-other-apps permission, the call returns silently
        // and nothing is shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !android.provider.Settings.canDrawOverlays(activity_)) {
            return;
        }

        if (shown)
            return;
        // Orientation and notch height, which the layout variant reads to find its icon.
        NotchManager.InstanceHolder.INSTANCE.updateNotch(activity_);

        // Any earlier icon is removed from its window first, so repeated show calls leave only one
        // icon on screen.
        if (iconView != null) {
            iconView.detachFromWindow();
            iconView = null;
        }

        final FloatingIconView iconView_ = new FloatingIconView(activity_);
        this.iconView = iconView_;

        // At this point the direction comes from the new view's default side. The click handler
        // recomputes it from attachedLeft on every tap.
        menuWindow.rtl = !this.iconView.attachedLeft;
        menuWindow.initialize();

        // layoutParams belongs to the manager and survives between show calls, so the icon's side
        // follows the x it last held. An x of 0 means the left edge.
        iconView.setAttachLeft(this.layoutParams.x == 0);

        // For example, 40 dp at density 3.0 gives 120 px.
        int SIZE = DimensionUtils.dpToPx(activity_, ICON_SIZE_DP);
        this.layoutParams.width = SIZE;
        this.layoutParams.height = SIZE;

        iconView_.setWindowLayoutParams(this.layoutParams);
        iconView_.setOnIconClickListener(new FloatingIconView.OnIconClickListener() {
            @Override
            public final void onIconClick() {
                WindowManager.LayoutParams params = iconView.getWindowLayoutParams();
                int x;
                if (iconView.attachedLeft) {
                    x = 0;
                } else {
                    // On a 1080 px wide screen at density 3.0, the menu is 1008 px wide, so x =
                    // 1080 - 1008 = 72.
                    x = screenWidth - DimensionUtils.dpToPx(activity_, MENU_WIDTH_DP);
                }

                // Move the menu window next to the icon
                FloatMenu menu = menuWindow;
                int y = params.y;
                // If the menu has no layout parameters yet, its position is left as it was and
                // only the toggle below runs.
                if (menu.layoutParams != null) {
                    menu.layoutParams.x = x;
                    menu.layoutParams.y = y;
                }
                menuWindow.rtl = !iconView.attachedLeft;
                menuWindow.initialize();

                // Close the menu if it is open, otherwise add it to the window and animate it in
                FloatMenu toggled = menuWindow;
                // A second tap while the menu is open closes it, and the method returns without
                // re-adding the view.
                if (toggled.showing) {
                    toggled.hide();
                    return;
                }
                // The parent check keeps the same view from being added to the WindowManager
                // twice, which would fail.
                if (!toggled.showing && toggled.currentView.getParent() == null) {
                    toggled.showing = true;
                    toggled.acceptingClicks = true;
                    toggled.windowManager.addView(toggled.currentView, toggled.layoutParams);
                    toggled.contentLayout.setVisibility(View.VISIBLE);
                    toggled.contentLayout.startAnimation(toggled.rtl ? toggled.showRtlAnimation : toggled.showLtrAnimation);
                    toggled.contentLayout.setClickable(true);
                }
            }
        });

        // Attach the icon to the window only if it is not attached yet
        FloatingIconView attachedView = this.iconView;
        if (attachedView.getParent() == null) {
            attachedView.container.addView(attachedView);
            // The icon is placed inside its container, and the container is what becomes the
            // overlay window.
            attachedView.windowManager.addView(attachedView.container, attachedView.layoutParams);
        }
    }

    public void hide() {
        // Errors while detaching are caught and printed, so hide is harmless to call when the icon
        // is already gone. The menu window is not closed here.
        try {
            if (iconView != null) {
                iconView.detachFromWindow();
                this.iconView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setActivity(Activity activity_) {
        this.activity = activity_;
    }

    private void setScreenHeight(int value) {
        this.screenHeight = value;
    }

    private boolean isMenuOpen() {
        // Returns false when init has not run yet.
        return this.menuWindow != null && this.menuWindow.showing;
    }

    private static FloatMenu getMenuWindow(FloatingIconManager manager_) {
        return manager_.menuWindow;
    }

    private boolean isShown() {
        return this.shown;
    }

    private FloatMenu.MenuListener getCallback() {
        return this.callback;
    }

    public Activity getActivity() {
        return this.activity;
    }

    private int getScreenWidth() {
        return this.screenWidth;
    }

    private int getScreenHeight() {
        return this.screenHeight;
    }

    /**
     * The holder idiom creates the instance the first time Holder is loaded, and the JVM runs that
     * class initialisation only once, even across threads.
     */
    public static FloatingIconManager getInstance() {
        return FloatingIconManager.Holder.INSTANCE;
    }

    static final class Holder {
        static FloatingIconManager INSTANCE = new FloatingIconManager((byte) 0);

        private Holder() {
        }
    }
}
