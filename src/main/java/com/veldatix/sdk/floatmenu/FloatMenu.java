/*
 * Shows a floating menu as an overlay window through the system WindowManager, with two inflated
 * layouts for left-to-right and right-to-left. initialize picks one layout by the rtl flag and
 * wires clicks on its items. It also builds four scale-and-fade animations. show adds the picked
 * view to the window and animates it in. hide animates it out, and the animation's end listener
 * removes the view from the window. An item click hands the item's tag to the callback held by the
 * FloatingIconManager singleton and then hides the menu. The showing and acceptingClicks flags
 * gate every transition.
 */
package com.veldatix.sdk.floatmenu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.utils.ResourceUtils;

/**
 * 浮动icon,功能菜单
 */
public final class FloatMenu {

    /**
     * 中控
     * binding-绑定账号
     * notice_board-公告
     * customer_service-客服
     * web_site
     * treaty
     * faq
     * exit
     * hide
     */
    public static final String ICON                       = "icon";
    public static final String BINDING                   = "binding";
    public static final String CUSTOMER_SERVICE           = "customer_service";
    public static final String NOTICE_BOARD                   = "notice_board";
    public static final String WEB_SITE                   = "web_site";
    public static final String TREATY                   = "treaty";
    public static final String FAQ                   = "faq";
    public static final String EXIT = "exit";
    public static final String HIDE = "hide";//隐藏菜单

    /**
     * Decides which inflated view initialize picks and which show/hide animation runs; the
     * constructor sets it false, so construction always picks the left-to-right view.
     */
    public boolean rtl = false;

    /** animation duration in milliseconds. 动画时间 */
    public static final int ANIMATION_DURATION = 300;
    /**
     * Used for inflation and for looking up layouts and ids by resource name through
     * ResourceUtils.
     */
    private Context context;
    WindowManager windowManager;
    /**
     * Both layouts are inflated with a null parent so either can be added straight to the window
     * as a root view; only the one held in currentView is used.
     */
    private View ltrView;
    private View rtlView;

    /**
     * Public so callers can read or change x and y; with LEFT|TOP gravity these are pixel offsets
     * from the screen's top-left corner.
     */
    public WindowManager.LayoutParams layoutParams;

    /**
     * currentView is the root added to the window, and contentLayout is its "content" child, which
     * holds the items and receives the animations.
     */
    View currentView;
    LinearLayout contentLayout;
    /** menu is being shown. */
    public boolean showing;
    /** menu item onclicks accepted. */
    boolean acceptingClicks;

    /**
     * Show animations grow the width from 0 to full while fading in; height stays fixed because
     * the Y scale is 1 to 1.
     */
    AnimationSet showLtrAnimation;
    AnimationSet showRtlAnimation;
    private AnimationSet hideLtrAnimation;
    private AnimationSet hideRtlAnimation;

    /**
     * initialize runs before layoutParams is built; this works because initialize never reads
     * layoutParams.
     */
    public FloatMenu(@NonNull Context context) {
        this.context = context;
        rtl = false;
        windowManager = (WindowManager) context .getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflate = LayoutInflater.from(this.context);
        ltrView = inflate.inflate(ResourceUtils.getLayout(this.context,
                "com_veldatix_sdk_floating_menu_view_ltr"), null);
        rtlView = inflate .inflate( ResourceUtils.getLayout(this.context, "com_veldatix_sdk_floating_menu_view_rtl"), null);
        initialize();

        // create layout params.
        layoutParams = new WindowManager.LayoutParams();
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Window type depends on API level. API 19–24 use TYPE_TOAST, API 26 and up require
        // TYPE_APPLICATION_OVERLAY for app-owned overlays, and other levels take TYPE_PHONE.
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT && currentapiVersion<=Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            // Worked cases: API 25 is past N, so it lands here and, being below O, keeps
            // TYPE_PHONE; API 28 gets TYPE_APPLICATION_OVERLAY; API 18 is below KITKAT and also
            // gets TYPE_PHONE.
            if (currentapiVersion < Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            else{
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        }
        // The OR keeps any flags already set. NOT_FOCUSABLE leaves key input to the window
        // underneath, and LAYOUT_NO_LIMITS lets x and y place the menu past the screen edges.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // TRANSLUCENT lets transparent pixels in the layouts show the screen beneath.
        layoutParams.format = PixelFormat.TRANSLUCENT;
    }

    /**
     * Divides by display density and adds 0.5 before truncating, which rounds positive values to
     * the nearest dp. Example: 101 px at density 2.0 gives 50.5 + 0.5 = 51; 100 px at density 3.0
     * gives 33.83, which becomes 33.
     */
    private static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Only stores the coordinates; a menu already in the window does not move until addView or
     * updateViewLayout runs again.
     */
    private void setPosition(int left, int top) {
        if (null == layoutParams) {
            return;
        }

        layoutParams.x = left;
        layoutParams.y = top;
    }

    /**
     * Clearing acceptingClicks before the callback drops further taps until the next show sets it
     * again. getTag is non-null here because listeners are attached only to tagged items.
     */
    private void onItemClick(View v) {
        if (!acceptingClicks)
            return;

        acceptingClicks = false;
        DebugLog.error("onItemClick: " + v.getTag().toString());
        // With no callback set, a click still hides the menu.
        if (FloatingIconManager.Holder.INSTANCE.callback != null) {
            FloatingIconManager manager = FloatingIconManager.Holder.INSTANCE;
            manager.callback.onAction(v.getTag().toString());
        }
        hide();
    }

    /**
     * Only flips the flag: currentView and contentLayout keep what initialize last picked. The
     * show and hide animation choice follows the new value at once.
     */
    private void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    private void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Can be called again: it re-picks the view by rtl, replaces the item listeners and rebuilds
     * all four animations.
     */
    public final void initialize() {
        if (rtl) {
            currentView = rtlView;

            contentLayout = (LinearLayout)currentView.findViewById(ResourceUtils.getId(context, "content"));
        } else {
            currentView = ltrView;
            contentLayout = (LinearLayout) currentView.findViewById(ResourceUtils.getId(context, "content"));
            contentLayout.setClickable(true);

        }


       // Only direct LinearLayout children of "content" are scanned; items nested deeper, or of
       // other view types, get no listener.
       if(null != contentLayout){
           for (int j = 0; j < contentLayout.getChildCount(); j++) {
               View childConView = contentLayout.getChildAt(j);
               if(childConView instanceof LinearLayout){
                   LinearLayout itemView = (LinearLayout) childConView;
                   // The tag's toString() is the string the callback receives, so an untagged
                   // child stays inert.
                   if (itemView.getTag() != null) {
                       itemView.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               onItemClick(v);
                           }
                       });
                   }
               }

           }
       }




        // create animations.
        AlphaAnimation alpha = new AlphaAnimation(0, 1);

        // AnimationSet(true) makes the scale and fade share one interpolator. The X pivot at 5% of
        // the width makes the menu grow out from its left edge.
        showLtrAnimation = new AnimationSet(true);
        ScaleAnimation scaleLtr = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.05f, Animation.RELATIVE_TO_SELF, 0.5f);
        showLtrAnimation.addAnimation(scaleLtr);
        showLtrAnimation.addAnimation(alpha);
        showLtrAnimation.setDuration(ANIMATION_DURATION);

        showRtlAnimation = new AnimationSet(true);
        // A pivot at 95% of the width makes the right-to-left menu grow out from its right edge.
        ScaleAnimation scaleRtl = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f);
        showRtlAnimation.addAnimation(scaleRtl);
        showRtlAnimation.addAnimation(alpha);
        showRtlAnimation.setDuration(ANIMATION_DURATION);


        // Fades from fully opaque to transparent; both hide sets add this same instance.
        AlphaAnimation alpha2 = new AlphaAnimation(1, 0);
        hideLtrAnimation = new AnimationSet(true);
        ScaleAnimation scaleLtr2 = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.05f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideLtrAnimation.addAnimation(scaleLtr2);
        hideLtrAnimation.addAnimation(alpha2);
        hideLtrAnimation.setDuration(ANIMATION_DURATION);
        hideLtrAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // A view already detached from the window has nothing to remove, so the listener
                // stops here.
                if (currentView.getParent() == null)
                    return;

                // Hiding the content keeps it from snapping back to full size once the animation
                // ends, during the wait before removal.
                contentLayout.setVisibility(View.INVISIBLE);
                // Removal runs 50 ms later on the view's message queue, outside the animation
                // callback. removeViewImmediate detaches the view synchronously when that runnable
                // runs.
                currentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windowManager.removeViewImmediate(currentView);
                    }
                }, 50);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideRtlAnimation = new AnimationSet(true);
        // The Y pivot of 0.0 differs from the show animation's 0.5 but has no visible effect,
        // because the Y scale stays at 1.
        ScaleAnimation scaleRtl2 = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.95f, Animation.RELATIVE_TO_SELF, 0.0f);
        hideRtlAnimation.addAnimation(scaleRtl2);
        hideRtlAnimation.addAnimation(alpha2);
        hideRtlAnimation.setDuration(ANIMATION_DURATION);
        hideRtlAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (currentView.getParent() == null)
                    return;

                contentLayout.setVisibility(View.INVISIBLE);
                currentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windowManager.removeViewImmediate(currentView);
                    }
                }, 50);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Moves an attached menu at once. The parent check matters because
     * WindowManager.updateViewLayout throws for a view that is not attached.
     */
    private void setPositionAndUpdate(int left, int top) {
        if (null == layoutParams) {
            return;
        }

        layoutParams.x = left;
        layoutParams.y = top;

        if (null != currentView.getParent()) {
            windowManager.updateViewLayout(currentView, layoutParams);
        }
    }

    private Context getContext() {
        return context;
    }

    /**
     * Both old views are dropped and initialize runs on the new ones. If the old view is still in
     * the window, currentView no longer refers to it, so call this only while the menu is
     * detached.
     */
    private void reloadViews() {

        LayoutInflater inflate = LayoutInflater.from(this.context);
        ltrView = inflate.inflate(ResourceUtils.getLayout(context,
                "com_veldatix_sdk_floating_menu_view_ltr"), null);
        rtlView = inflate .inflate( ResourceUtils.getLayout(context, "com_veldatix_sdk_floating_menu_view_rtl"), null);
        initialize();
    }

    /**
     * Matches initialize's left-to-right branch but leaves rtl, the listeners and the animations
     * untouched; use bindItemClicks to wire the new contentLayout.
     */
    private void selectLtrView() {
        currentView = ltrView;
        contentLayout =(LinearLayout)currentView.findViewById(ResourceUtils.getId(context, "content"));
        contentLayout.setClickable(true);

    }

    private void selectRtlView() {
        currentView = rtlView;
        contentLayout =(LinearLayout)currentView.findViewById(ResourceUtils.getId(context, "content"));
    }

    /**
     * Builds the same four sets as initialize. Calling it replaces the animations without touching
     * the views or listeners.
     */
    private void createAnimations() {

        AlphaAnimation alpha = new AlphaAnimation(0, 1);

        showLtrAnimation = new AnimationSet(true);
        ScaleAnimation scaleLtr = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.05f, Animation.RELATIVE_TO_SELF, 0.5f);
        showLtrAnimation.addAnimation(scaleLtr);
        showLtrAnimation.addAnimation(alpha);
        showLtrAnimation.setDuration(ANIMATION_DURATION);

        showRtlAnimation = new AnimationSet(true);
        ScaleAnimation scaleRtl = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f);
        showRtlAnimation.addAnimation(scaleRtl);
        showRtlAnimation.addAnimation(alpha);
        showRtlAnimation.setDuration(ANIMATION_DURATION);

        AlphaAnimation alpha2 = new AlphaAnimation(1, 0);
        hideLtrAnimation = new AnimationSet(true);
        ScaleAnimation scaleLtr2 = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.05f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideLtrAnimation.addAnimation(scaleLtr2);
        hideLtrAnimation.addAnimation(alpha2);
        hideLtrAnimation.setDuration(ANIMATION_DURATION);
        hideLtrAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (currentView.getParent() == null)
                    return;

                contentLayout.setVisibility(View.INVISIBLE);
                currentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windowManager.removeViewImmediate(currentView);
                    }
                }, 50);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideRtlAnimation = new AnimationSet(true);
        ScaleAnimation scaleRtl2 = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.95f, Animation.RELATIVE_TO_SELF, 0.0f);
        hideRtlAnimation.addAnimation(scaleRtl2);
        hideRtlAnimation.addAnimation(alpha2);
        hideRtlAnimation.setDuration(ANIMATION_DURATION);
        hideRtlAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (currentView.getParent() == null)
                    return;

                contentLayout.setVisibility(View.INVISIBLE);
                currentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windowManager.removeViewImmediate(currentView);
                    }
                }, 50);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Same tagging rule as initialize's loop, with a null guard for a layout that has no "content"
     * child.
     */
    private void bindItemClicks() {
        if (null == contentLayout) {
            return;
        }

        int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = contentLayout.getChildAt(i);
            if (!(child instanceof LinearLayout)) {
                continue;
            }

            if(child.getTag() != null){
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v);
                    }
                });
            }

        }
    }

    /**
     * Replaces the whole params object, resetting x and y to 0. An attached menu keeps its old
     * params until updateViewLayout is called.
     */
    private void createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT && currentapiVersion<=Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (currentapiVersion < Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            else{
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        }
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
    }

    /**
     * toggles visibility of floating menu.
     */
    private void toggle() {
        if (showing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Does nothing while the view is still attached. Example: hide at t=0 keeps the view attached
     * for about 300 + 50 ms, so a show at t=200 is ignored.
     */
    private void show() {
        if (showing) {
            return;
        }

        if (null == currentView.getParent()) {
            showing = true;
            acceptingClicks = true;
            // addView can throw if the app is not allowed to use the chosen window type, for
            // instance without overlay permission on API 26 and up.
            windowManager.addView(currentView, layoutParams);
            // Undoes the INVISIBLE that the hide animation's end listener left on the content.
            contentLayout.setVisibility(View.VISIBLE);

            // Which animation runs is picked by rtl at call time, not by which view initialize
            // chose.
            contentLayout.startAnimation(rtl?showRtlAnimation:showLtrAnimation);
            contentLayout.setClickable(true);

        }
    }

    /**
     * hides the menu.
     */
    public final void hide() {
        // Both checks are needed: a second hide during the hide animation finds showing already
        // false and returns.
        if (!showing || null == currentView.getParent()) {
            return;
        }
        // process view and animation.
        showing = false;
        acceptingClicks = false;
        // The view stays attached here; the chosen hide animation's end listener detaches it.
        contentLayout.startAnimation(rtl?hideRtlAnimation:hideLtrAnimation);
        contentLayout.setClickable(false);
    }

    /**
     * hides the content and removes the menu view after a delay.
     */
    private void dismiss() {
        // Skips the animation and removes the view after 500 ms with the non-immediate removeView.
        // It leaves the showing and acceptingClicks flags as they are.
        if (!showing || null == currentView.getParent()) {
            return;
        }
        contentLayout.setVisibility(View.INVISIBLE);
        currentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(currentView);
            }
        }, 500);
    }

    /**
     * whether menu layout is right to left or not.
     */
    private boolean isRtl() {
        return rtl;
    }

    /**
     * menu is shown or not.
     */
    private boolean isShowing() {
        return showing;
    }

    public interface MenuListener {
        /** tag is the menu item's tag, one of the names above. */
        void onAction(String tag);
    }
}
