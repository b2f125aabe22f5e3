/*
 * Builds the floating SDK button as a RelativeLayout holding a square icon and an inflated
 * FloatingMenuLayout, and moves it by editing the shared WindowManager.LayoutParams kept in the
 * FloatingLayoutManager singleton. onInterceptTouchEvent claims touches that land on the icon
 * square. onTouchEvent then drags the window while the menu is collapsed, snaps it to the left or
 * right screen edge on release, and treats a release on the icon without movement as a tap that
 * toggles the menu. dockState, set by the snap animation on both this view and the menu, decides
 * which end the icon sits at and which way children are laid out, while expandedMode picks the
 * measured width.
 */
package com.veldatix.sdk.floatmenu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldatix.sdk.utils.notch.NotchManager;
import com.veldatix.sdk.utils.ResourceUtils;

public class FloatingIconLayout extends RelativeLayout implements View.OnTouchListener {

    public static final String TAG_ICON = "icon";
    public static final String TAG_BINDING = "binding";
    public static final String TAG_CUSTOMER_SERVICE = "customer_service";
    public static final String TAG_NOTICE_BOARD = "notice_board";
    public static final String TAG_WEB_SITE = "web_site";
    public static final String TAG_TREATY = "treaty";
    public static final String TAG_FAQ = "faq";
    public static final String TAG_EXIT = "exit";
    public static final String TAG_HIDE = "hide";

    private static final int STATE_LEFT = 1;
    private static final int STATE_RIGHT = 2;
    private static final int INVALID_POSITION = -255;
    private static final int ANIMATION_DURATION = 300;
    private static final int POSITION_LEFT = 1;
    private static final int POSITION_RIGHT = 2;
    private static final int POSITION_TOP = 3;
    private static final int POSITION_BOTTOM = 4;
    private static final int ICON_SIZE_DP = 40;

    /**
     * Sum of the non-icon children's widths plus their horizontal margins, captured on the first
     * measure pass only; later passes reuse it even if the menu's size changes.
     */
    int expandedWidth;
    /**
     * Absolute raw-coordinate distance from the ACTION_DOWN point at the latest ACTION_MOVE; reset
     * to 0 on each down and -1 before any gesture.
     */
    float deltaX;
    float deltaY;
    float downRawX;
    float downRawY;
    /**
     * STATE_LEFT or STATE_RIGHT, changed when a snap animation ends and copied into the menu so
     * both agree on the docked side.
     */
    private int dockState;
    /**
     * Icon edge length in pixels, 40dp converted through the display density.
     */
    private int iconSize;
    private ImageView iconView;
    /**
     * Cleared when a tap toggles the menu and set again when the menu reports it has collapsed.
     */
    boolean allowTouch;
    boolean firstMeasure;
    /**
     * Screen size copied once at construction; handleMenuTouch uses this copy, while the
     * left/right split on release reads the manager directly.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * When true onMeasure reports expandedWidth, otherwise only iconSize; it starts true so the
     * first pass measures the whole row.
     */
    boolean expandedMode;
    private WindowManager windowManager;
    /**
     * The current snap animation, kept so a new ACTION_DOWN can stop it.
     */
    private ValueAnimator animator;
    private FloatingMenuLayout menuLayout;
    private LinearLayout.LayoutParams menuLayoutParams;

    public FloatingIconLayout(final Context context) {
        this(context, null);
    }

    public FloatingIconLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingIconLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.dockState = STATE_LEFT;
        this.allowTouch = true;
        this.firstMeasure = true;
        this.expandedMode = true;
        this.downRawX = -1;
        this.downRawY = -1;
        this.deltaX = -1;
        this.deltaY = -1;
        // The FloatingLayoutManager singleton must already hold the screen size and window
        // manager; the values are copied here and not refreshed.
        this.screenWidth = FloatingLayoutManager.Holder.INSTANCE.screenWidth;
        this.screenHeight = FloatingLayoutManager.Holder.INSTANCE.screenHeight;
        this.windowManager = FloatingLayoutManager.Holder.INSTANCE.windowManager;

        // 图标尺寸
        iconSize = dpToPx(context);

        // 设置裁剪边界
        setClipChildren(false);

        Context iconContext = getContext();

        // 添加图标
        iconView = new ImageView(iconContext);
        iconView.setTag(TAG_ICON);
        iconView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "com_veldatix_sdk_pic_floating_icon"));
        // defaultLayoutParams wraps the RelativeLayout default in FloatingLayoutParams, then both
        // sides are forced to the 40dp icon size.
        RelativeLayout.LayoutParams iconParams = defaultLayoutParams();
        iconParams.height = dpToPx(iconContext);
        iconParams.width = dpToPx(iconContext);
        iconView.setLayoutParams(iconParams);
        addView(iconView);

        // 添加菜单
        menuLayout = (FloatingMenuLayout) LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "com_veldatix_sdk_floating_menu_layout"), this, false /*将 FloatingMenuLayout 布局初始化时不自动添加到 FloatingIconLayout 中*/);
        menuLayout.dockState = dockState;
        // The menu gets wrap-content width and an icon-high row; these are not RelativeLayout
        // params, so addView passes them through generateLayoutParams and the child ends up with
        // FloatingLayoutParams, which is why onMeasure and onLayout can cast every child to
        // MarginLayoutParams.
        menuLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(getContext())));
        menuLayout.setLayoutParams(menuLayoutParams);
        // After a collapse the next measure drops back to icon width and touches are allowed
        // again.
        menuLayout.setToggleListener(new FloatingMenuLayout.ToggleListener() {
            @Override
            public void onExpanded() {
            }

            @Override
            public void onCollapsed() {
                allowTouch = true;
                expandedMode = false;
            }

        });
        // Adding the menu after the icon makes the icon child 0 and the menu child 1, the order
        // onLayout walks forward or backward.
        addView(menuLayout);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return super.checkLayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Each generate override wraps the RelativeLayout result in FloatingLayoutParams, so
        // children given params by this layout get that type.
        return new FloatingLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new FloatingLayoutParams(super.generateLayoutParams(p));
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FloatingLayoutParams(super.generateLayoutParams(attrs));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when this layout is inflated from XML; it moves the icon to the end of the
        // child list so it draws above the menu.
        iconView.bringToFront();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims the gesture only inside the icon square, at the left end when docked left and at
        // the right end of the current width otherwise; bounds are strict, so a touch exactly on
        // an edge passes to the children. Example: width 600, iconSize 120, docked right: x
        // between 480 and 600 with y between 0 and 120 is taken.
        final boolean isDocked = dockState == STATE_LEFT;

        // 只拦截落在图标区域内的触摸
        if (isDocked && ev.getX() > 0 && ev.getX() < iconSize && ev.getY() > 0 &&
                ev.getY() < iconSize) {
            return true;
        } else if (!isDocked && ev.getX() > getWidth() - iconSize &&
                ev.getX() < getWidth() && ev.getY() > 0 && ev.getY() < iconSize) {
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final boolean isDocked = dockState == STATE_LEFT;
        final int count = getChildCount();

        // The icon goes at x 0 when docked left, or at r minus its width when docked right, always
        // from the top edge t.
        int iconLeft = 0;
        if (!isDocked) {
            iconLeft += r - iconView.getMeasuredWidth();
        }
        iconView.layout(iconLeft, t, iconLeft + iconView.getMeasuredWidth(), t + iconView.getMeasuredHeight());

        // 靠左时正序排列子 View，靠右时倒序排列
        int counter = isDocked ? 0 : count - 1;
        int increment = isDocked ? 1 : -1;
        // Docked right, the walk starts at the layout width minus the menu width so the menu's
        // right edge meets this layout's right edge; x only grows, by each child's width plus
        // margins. Example: width 600 and menu 480 put the menu at 120 to 600.
        int x = isDocked ? 0 : r - l - menuLayout.getMeasuredWidth();

        for (int index = 0; index < count; index++) {
            View child = getChildAt(counter + index * increment);
            // The icon was already placed above, and GONE children take no space.
            if (child != iconView && child.getVisibility() != GONE) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                child.layout(x, t, x + child.getMeasuredWidth(), t + child.getMeasuredHeight());
                x += (layoutParams.leftMargin + child.getMeasuredWidth() + layoutParams.rightMargin);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this layout's own specs; the icon is left out of both the
        // width sum and the height, so the height comes from the menu row alone.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        final int count = getChildCount();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            if (child != iconView && child.getVisibility() != GONE) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
                maxWidth += (layoutParams.leftMargin + child.getMeasuredWidth() + layoutParams.rightMargin);
                maxHeight = Math.max(maxHeight, layoutParams.topMargin + child.getMeasuredHeight() + layoutParams.bottomMargin);
            }
        }

        // Only the first pass records the expanded width, while expandedMode is still true from
        // the constructor.
        if (firstMeasure) {
            firstMeasure = false;
            expandedWidth = maxWidth;
        }

        // Example: expandedWidth 480 and iconSize 120 give 480 while expanded and 120 after a
        // collapse.
        maxWidth = expandedMode ? expandedWidth : iconSize;
        setMeasuredDimension(maxWidth, maxHeight);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event2) {

        // The masked action keeps pointer-index bits from hiding the down, move and up cases.
        int action = event2.getActionMasked();

        // 获得悬浮窗布局参数。
        final WindowManager.LayoutParams iconLayoutParams = FloatingLayoutManager.Holder.INSTANCE.layoutParams;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event2.getRawX();
                downRawY = event2.getRawY();
                deltaX = 0;
                deltaY = 0;
                // Stops a running snap so its frames stop overwriting the window position during
                // the new gesture.
                if (animator != null) {
                    animator.cancel();
                }
                // Claiming the down is what makes the following MOVE and UP events arrive here.
                return true; /* 返回 true 表明当前事件已经处理，`Android 框架`将不再继续调用其它的 View 的 onTouchEvent()*/
            case MotionEvent.ACTION_MOVE:
                deltaX = Math.abs(event2.getRawX() - downRawX);
                deltaY = Math.abs(event2.getRawY() - downRawY);
                boolean move;
                // Movement counts as a drag only once either axis reaches the scaled touch slop.
                if (deltaX < ViewConfiguration.get(getContext()).getScaledTouchSlop() && deltaY < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    move = false;
                } else {
                    move = true;
                }

                if (move) {
                    if (menuLayout != null) {
                        // No drag while the menu is open: the first moving event starts an
                        // animated collapse, and later moves are ignored until the menu reports
                        // collapsed.
                        if (menuLayout.expanded) {
                            menuLayout.collapse(true);
                            break;
                        }

                        if (!menuLayout.collapsed) {
                            break;
                        }
                    }


                    // Centers the window on the finger. Example: 40dp at density 3 is 120px, so a
                    // finger at raw x 500 puts the window x at 440.
                    iconLayoutParams.x = (int) (event2.getRawX() - dpToPx(getContext()) / 2);
                    iconLayoutParams.y = (int) (event2.getRawY() - dpToPx(getContext()) / 2);

                    // Width returns to wrap content so the window follows this layout's measured
                    // width.
                    FloatingLayoutManager.Holder.INSTANCE.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

                    // 更新浮动窗口位置参数
                    FloatingLayoutManager.Holder.INSTANCE.windowManager.updateViewLayout(this, iconLayoutParams);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:

                WindowManager.LayoutParams layoutParams = FloatingLayoutManager.Holder.INSTANCE.layoutParams;

                // Releases right of 60% of the screen width snap right; with a 1080px screen the
                // split is at 648.
                if (event2.getRawX() > FloatingLayoutManager.Holder.INSTANCE.screenWidth * 0.6f) {
                    animateToEdge(POSITION_RIGHT, layoutParams);
                } else {
                    animateToEdge(POSITION_LEFT, layoutParams);
                }

                // Every release starts a snap; the tap check then runs on the same event.
                if (menuLayout == null) {
                    break;
                }
                handleMenuTouch(event2);
                break;
        }
        // ACTION_DOWN has already returned; every other action also reaches RelativeLayout's own
        // handling.
        return super.onTouchEvent(event2);
    }

    /* FloatingIconLayout 子 View 的布局参数。 */
    private final class FloatingLayoutParams extends RelativeLayout.LayoutParams {

        /**
         * Adds nothing to RelativeLayout.LayoutParams; the type only marks params produced by this
         * layout.
         */
        public FloatingLayoutParams(ViewGroup.LayoutParams layoutparams) {
            super(layoutparams);
        }

    }

    /**
     * Calls the superclass default directly, so the result is wrapped once instead of twice
     * through the override.
     */
    private RelativeLayout.LayoutParams defaultLayoutParams() {
        return new FloatingLayoutParams(super.generateDefaultLayoutParams());
    }

    private RelativeLayout.LayoutParams wrapLayoutParams(ViewGroup.LayoutParams layoutparams) {
        return new FloatingLayoutParams(super.generateLayoutParams(layoutparams));
    }

    /**
     * Returns ICON_SIZE_DP in pixels for the context's display, truncated toward zero; density
     * 2.75 gives 110.
     */
    private static int dpToPx(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_SIZE_DP, context.getResources().getDisplayMetrics());
    }

    /**
     * Animates the shared window x from its current value to 0 for POSITION_LEFT or to the full
     * screen width for POSITION_RIGHT over 300 ms, pushing every frame to the WindowManager.
     */
    private void animateToEdge(final int position, final WindowManager.LayoutParams params) {
        animator = ValueAnimator.ofInt(params.x, position != POSITION_LEFT && position == POSITION_RIGHT ? FloatingLayoutManager.Holder.INSTANCE.screenWidth : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator valueanimator) {
                // Frames stop touching the window once the manager no longer holds an icon layout.
                if (FloatingLayoutManager.Holder.INSTANCE.iconLayout == null) {
                    return;
                }
                params.x = ((Integer) valueanimator.getAnimatedValue());
                windowManager.updateViewLayout(FloatingIconLayout.this, params);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android also calls onAnimationEnd after a cancel, so a snap stopped by a new
                // touch still records its target side and marks the menu docked.
                if (position == POSITION_LEFT) {
                    dockState = STATE_LEFT;
                    menuLayout.dockState = STATE_LEFT;
                } else if (position == POSITION_RIGHT) {
                    dockState = STATE_RIGHT;
                    menuLayout.dockState = STATE_RIGHT;
                }
                menuLayout.docked = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        animator.setDuration(ANIMATION_DURATION).start();
    }

    private void initViews(Context context) {
        this.screenWidth = FloatingLayoutManager.Holder.INSTANCE.screenWidth;
        this.screenHeight = FloatingLayoutManager.Holder.INSTANCE.screenHeight;
        this.windowManager = FloatingLayoutManager.Holder.INSTANCE.windowManager;

        // 图标尺寸
        iconSize = dpToPx(context);

        // 设置裁剪边界
        setClipChildren(false);

        initIcon(getContext());

        initMenu(context);
    }

    // 初始化图标
    private void initIcon(Context context) {
        iconView = new ImageView(context);
        iconView.setTag(TAG_ICON);
        iconView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "com_veldatix_sdk_pic_floating_icon"));
        RelativeLayout.LayoutParams iconParams = defaultLayoutParams();
        iconParams.height = dpToPx(context);
        iconParams.width = dpToPx(context);
        iconView.setLayoutParams(iconParams);
        addView(iconView);
    }

    // 初始化菜单
    private void initMenu(Context context) {
        menuLayout = (FloatingMenuLayout) LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "com_veldatix_sdk_floating_menu_layout"), this, false /*将 FloatingMenuLayout 布局初始化时不自动添加到 FloatingIconLayout 中*/);
        menuLayout.dockState = dockState;
        menuLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(getContext())));
        menuLayout.setLayoutParams(menuLayoutParams);
        menuLayout.setToggleListener(new FloatingMenuLayout.ToggleListener() {
            @Override
            public void onExpanded() {
            }

            @Override
            public void onCollapsed() {
                allowTouch = true;
                expandedMode = false;
            }

        });
        addView(menuLayout);
    }

    private void snapLeft(WindowManager.LayoutParams params) {
        animateToEdge(POSITION_LEFT, params);
    }

    private void snapRight(WindowManager.LayoutParams params) {
        animateToEdge(POSITION_RIGHT, params);
    }

    /**
     * Treats a release as a tap only if it lands inside the icon square and no MOVE passed the
     * touch slop; a tap toggles the menu and switches to expanded measuring.
     */
    private void handleMenuTouch(MotionEvent ev) {

        if (menuLayout == null) {
            return;
        }

        final boolean isDocked = dockState == STATE_LEFT;
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // In landscape the status bar height from NotchManager is removed from raw x before the
        // left-side test; otherwise the shift is 0.
        int statusBarHeight = NotchManager.InstanceHolder.INSTANCE.isLandscape ? NotchManager.InstanceHolder.INSTANCE.statusBarHeight : 0;
        float rawX = ev.getRawX();
        // x is in screen coordinates but y is local, measured from this layout's top.
        float y = ev.getY();

        if (isDocked) {
            rawX -= statusBarHeight;

            // Example docked left with iconSize 120 and no shift: raw x 0 to 120 inclusive is
            // accepted; docked right on a 1080px screen, 960 to 1080.
            if (rawX < 0 || rawX > iconSize || y < 0 || y > iconSize) {
                return;
            }
        } else {
            if (rawX < screenWidth - iconSize || rawX > screenWidth || y < 0 || y > iconSize) {
                return;
            }
        }

        // The deltas come from the last MOVE of this gesture. With no MOVE they keep the 0 set
        // on ACTION_DOWN, which is under any slop.
        if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) { // 说明当前是点击事件(不是滑动)
            menuLayout.toggle();
            // Setting expandedMode makes the next measure use expandedWidth; onCollapsed clears it
            // again when the menu reports a collapse.
            if (!expandedMode) {
                expandedMode = true;
            }
            allowTouch = false;
        }

    }
}
