/*
 * Animates the menu row's width between zero and its measured natural width. It records whether
 * the row is open in expanded and collapsed, and both flags change only when an animation ends.
 * toggle chooses the direction from expanded, and the optional ToggleListener hears about each
 * finished animation. dockState and docked are package fields that this class itself never reads.
 */
package com.veldatix.sdk.floatmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The menu of FloatingIconLayout: a row of items that opens and closes by animating its own width
 * between 0 and its full width. It starts closed.
 */
public class FloatingMenuLayout extends LinearLayout {
    private static final int ANIMATION_DURATION = 300;

    /** 1 docked left, 2 docked right. */
    int dockState = 1;
    boolean expanded;
    boolean collapsed = true;
    boolean docked;
    private ToggleListener toggleListener;

    public FloatingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Width 0 on attach makes the row start closed, whatever width its layout params held
        // before.
        getLayoutParams().width = 0;
    }

    public void toggle() {
        // Because expanded flips only when an animation ends, a toggle made during an animation
        // follows the old state.
        if (expanded) {
            collapse(true);
        } else {
            expand();
        }
    }

    private void expand() {
        // An UNSPECIFIED measure gives the width the items want, for example 240 px, so the
        // animation runs from 0 to 240 even though the current width is 0.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ValueAnimator animator = ValueAnimator.ofInt(0, getMeasuredWidth());
        animator.addUpdateListener(new WidthAnimationListener(this));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expanded = true;
                collapsed = false;
                if (toggleListener != null) toggleListener.onExpanded();
            }
        });
        animator.setDuration(ANIMATION_DURATION).start();
    }

    public void collapse(boolean animate) {
        // Collapse starts from the current laid-out width, so it shrinks from wherever the row is
        // now.
        ValueAnimator animator = ValueAnimator.ofInt(getWidth(), 0);
        animator.addUpdateListener(new WidthAnimationListener2(this));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expanded = false;
                collapsed = true;
                if (toggleListener != null) toggleListener.onCollapsed();
            }
        });
        // With animate false the duration is 0, so the width jumps to 0, and the end listener
        // still runs and updates the flags.
        animator.setDuration(animate ? ANIMATION_DURATION : 0).start();
    }

    public interface ToggleListener {
        void onExpanded();

        void onCollapsed();
    }

    public interface Listener {
    }
}
