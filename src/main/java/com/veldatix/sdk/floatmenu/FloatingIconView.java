/*
 * Draws the floating icon as a single clickable View that sits inside a LinearLayout container,
 * and the container is the view the WindowManager adds, moves and removes. A caller supplies the
 * window parameters with setWindowLayoutParams, and touches then write into that same object. A
 * move past the touch slop, while FloatingIconManager's menu window is not showing, drags the
 * window centered on the finger. Releasing after a drag snaps it to the left or right edge, and
 * releasing without one calls the OnIconClickListener.
 */
package com.veldatix.sdk.floatmenu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.luck.picture.lib.tools.ScreenUtils;
import com.veldatix.sdk.R;
import com.veldatix.sdk.utils.DimensionUtils;

public class FloatingIconView extends View {
    private static final int STATE_LEFT = 1;
    private static final int STATE_RIGHT = 2;
    private static final int ICON_SIZE_DP = 40;

    public interface OnIconClickListener {
        void onIconClick();
    }

    WindowManager windowManager;
    /**
     * Window parameters for the container, stored by reference, so drags and snaps write x into
     * the caller's object; they must be set before the first drag.
     */
    WindowManager.LayoutParams layoutParams;
    boolean attachedLeft = true; //附加左

    private int iconSize; //图标尺寸
    /**
     * Square of the scaled touch slop, compared against dx² + dy² so no square root is needed.
     */
    private int touchSlopSquared;
    /**
     * True from the first move past the slop until the release or another action ends the gesture.
     */
    boolean dragging;
    int downRawX;
    int downRawY;
    boolean hasMoved;
    private OnIconClickListener onIconClickListener; //图标点击监听器

    LinearLayout container; //容器

    public FloatingIconView(final Context context) {
        super(context, null, 0);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        // Example: a slop of 24px gives 576, so a move of dx 15 and dy 20 (625) counts as a drag.
        touchSlopSquared = touchSlop * touchSlop;

        // 获取图标尺寸
        iconSize = DimensionUtils.dpToPx(context, ICON_SIZE_DP);
        setIconViewDrawable();

        // 初始化container
        container = new LinearLayout(getContext());
        container.setPadding(0, 0, 0, 0);

        // 设置可点击
        setClickable(true);

    }

    // 设置图标背景
    public void setIconViewDrawable(){
        setBackgroundResource(R.drawable.com_veldatix_sdk_pic_floating_icon);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so secondary-pointer actions fall to the default case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录触摸初始坐标
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                dragging = false;
                hasMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 计算拖拽距离
                int dx = (int) (event.getRawX() - downRawX);
                int dy = (int) (event.getRawY() - downRawY);

                // 判斷是否拖拽
                if (dx * dx + dy * dy > touchSlopSquared) {
                    FloatingIconManager manager = FloatingIconManager.Holder.INSTANCE;
                    // While the menu window is showing the icon does not move and the event goes
                    // on to View's handling.
                    if (!(manager.menuWindow != null && manager.menuWindow.showing)) {
                        // 设置拖拽标志
                        hasMoved = true;

                        // 更新布局参数
                        layoutParams.x = (int) event.getRawX() - iconSize / 2;
                        layoutParams.y = (int) event.getRawY() - iconSize / 2;

                        //更新容器
                        windowManager.updateViewLayout(container, layoutParams);

                        dragging = true;
                        // Returning here keeps drag moves away from View.onTouchEvent.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    //更新布局参数
                    if (layoutParams.x > FloatingIconManager.Holder.INSTANCE.screenWidth * 0.5f) {
                        snapRight(layoutParams);
                    } else {
                        snapLeft(layoutParams);
                    }
                } else { // 点击事件, 设置点击监听器
                    // A release without a drag counts as a click, including small moves within the
                    // slop.
                    if (getOnIconClickListener() != null) {
                        getOnIconClickListener().onIconClick();
                    }
                }
                break;
            default:
                // Any other action, such as a cancel, clears the drag without snapping, leaving
                // the window where it is.
                if (dragging) {
                    dragging = false;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    // 图标动画推到某一边界位置
    private void animateToEdge(final int position, final WindowManager.LayoutParams params) {
        ValueAnimator animator = ValueAnimator.ofInt(params.x, position != STATE_LEFT && position == STATE_RIGHT ? FloatingIconManager.Holder.INSTANCE.screenWidth - iconSize : 0);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueanimator) {
                params.x = ((Integer) valueanimator.getAnimatedValue());
                // Frames are dropped once this view or the container is detached, since
                // updateViewLayout on a view not attached to the window manager throws.
                if (getParent() != null && container.getParent() != null) {
                    windowManager.updateViewLayout(container, params);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The side is recorded only when the animation ends; the animator is local, so
                // nothing here cancels it first.
                attachedLeft = position == STATE_LEFT; // 更新状态是附着在屏幕左侧还是右侧
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });
        animator.setDuration(300L).start();
    }

    // 贴靠左侧
    private void snapLeft(WindowManager.LayoutParams params) {
        animateToEdge(STATE_LEFT, params);
    }

    // 贴靠右侧
    private void snapRight(WindowManager.LayoutParams params) {
        animateToEdge(STATE_RIGHT, params);
    }

    //是否附着在窗口左侧
    private boolean isAttachLeft(){
        return attachedLeft;
    }

    // 附着到窗口，并显示
    private void attachToWindow() {
        if (getParent() == null) {
            container.addView(this);
            windowManager.addView(container, layoutParams);
        }
    }

    // 更新窗口布局
    private void updateWindowLayout() {
        if (getParent() != null) {
            windowManager.updateViewLayout(container, layoutParams);
        }
    }

    // 初始化容器
    private void initContainer() {
        container = new LinearLayout(getContext());
        container.setPadding(0, 0, 0, 0);
    }

    // 初始化窗口参数 - 可以在外部自己初始化layoutParams
    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();

        // 设置窗口类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }

        // 设置窗口标志
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // 窗口重力方向
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        //窗口停靠位置 - 垂直居中靠左
        layoutParams.x = ScreenUtils.getScreenWidth(getContext()) - iconSize;
        layoutParams.x = 0;
        layoutParams.y = ScreenUtils.getScreenHeight(getContext()) / 2 - iconSize / 2;
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;

        // 设置半透明像素格式
        layoutParams.format = PixelFormat.TRANSLUCENT;
    }

    // 初始化视图
    private void initViews(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); // 获取窗口管理器
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;

        // 获取图标尺寸
        iconSize = DimensionUtils.dpToPx(context, ICON_SIZE_DP);
        setIconViewDrawable();


        // 初始化container
        container = new LinearLayout(getContext());
        container.setPadding(0, 0, 0, 0);

        // 设置可点击
        setClickable(true);
    }

    // 通知图标点击事件
    private void notifyIconClick() {
        if (getOnIconClickListener() != null) {
            getOnIconClickListener().onIconClick();
        }
    }

    // 获取布局参数
    public WindowManager.LayoutParams getWindowLayoutParams() {
        return layoutParams;
    }

    // 设置布局参数
    public void setWindowLayoutParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    // 获取图标点击事件监听器
    public OnIconClickListener getOnIconClickListener() {
        return onIconClickListener;
    }

    // 设置图标点击事件监听器
    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.onIconClickListener = onIconClickListener;
    }

    // 设置左侧附着状态
    public void setAttachLeft(boolean b) {
        // Sets the docked side directly, without moving the window.
        this.attachedLeft = b;
    }

    // 将图标从窗口移除
    public final void detachFromWindow() {
        // Removes the container's window first, then takes this view out of the container, leaving
        // both free to be added again; with no parent it does nothing.
        if (getParent() != null) {
            windowManager.removeView(container);
            container.removeView(this);
        }
    }
}
