/*
 * Lets the user drag a dialog's window by pressing and moving on a view, and treats a touch that
 * never moved the window as a click. createBuilder wraps the dialog's window, the setters store
 * options, and attachTo installs a new listener that reads the builder's fields on every event.
 * ACTION_DOWN records where the finger sits relative to the window, and MOVE events shift the
 * window only once the gesture has lasted more than 250 ms. ACTION_UP calls the click listener
 * only when no move happened during that gesture.
 */
package com.naver.plug.cafe.ui.parent.drag;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.naver.glink.android.sdk.GlinkSdk;

public class DragTouchListener implements View.OnTouchListener {

    private final DragBuilder builder;

    /**
     * Finger position minus window position, taken at ACTION_DOWN and subtracted from later raw
     * coordinates so the same point of the window stays under the finger.
     */
    private final PointF touchOffset = new PointF();

    /**
     * msec
     */
    private static final int LONG_PRESS_MS = 250;

    /**
     * Becomes true once the gesture is older than LONG_PRESS_MS, and is cleared on DOWN and UP, so
     * every gesture starts with dragging off.
     */
    private boolean dragEnabled;

    /**
     * Set by the first window move of a gesture, which stops ACTION_UP from counting that gesture
     * as a click.
     */
    private boolean dragged;


    private DragTouchListener(DragBuilder builder) {
        this.builder = builder;
    }

    public static DragBuilder createBuilder(Dialog dialog) {
        return new DragBuilder(dialog.getWindow());
    }

    /**
     * Writes only the axes the builder enables. Both flags start true and this class never changes
     * them, so both coordinates are normally updated before updateViewLayout applies the
     * attributes.
     */
    private void moveWindow(Point p) {
        WindowManager.LayoutParams windowParams = builder.window.getAttributes();

        if (builder.horizontal) {
            windowParams.x = p.x;
        }
        if (builder.vertical) {
            windowParams.y = p.y;
        }
        builder.window.getWindowManager().updateViewLayout(builder.window.getDecorView(), windowParams);
    }

    private void dragTo(View v, int x, int y) {
        moveWindow(clampPosition(v, x, y));

        dragged = true;
    }

    // Keeps the view inside the screen, inset by the margin; no clamping when the margin is 0.
    private Point clampPosition(View v, int x, int y) {
        if (builder.margin == 0) {
            return new Point(x, y);
        }

        int screenWidth = GlinkSdk.getScreen().getSize().x;
        int viewWidth = v.getWidth();
        int horizontalMargin = builder.margin;

        int screenHeight = GlinkSdk.getScreen().getSize().y;
        int viewHeight = v.getHeight();
        int verticalMargin = builder.margin;

        // For example, with a screen width of 1080, a view width of 300 and a margin of 20, x is
        // kept within 20..760, so 900 becomes 760 and 5 becomes 20. If the view plus the margins
        // is wider than the screen, the outer min wins and the result falls below the margin.
        return new Point(
                Math.min(Math.max(x, builder.margin), screenWidth - (viewWidth + horizontalMargin)),
                Math.min(Math.max(y, builder.margin), screenHeight - (viewHeight + verticalMargin)));
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(final View v, MotionEvent event) {
        if (builder.window == null) {
            return false;
        }
        // Checked before the switch, so the MOVE that crosses the threshold already drags. For
        // example, with the press at 1000 ms, a move at 1260 ms gives 260 > 250. For DOWN itself
        // the difference is 0, and DOWN clears the flag anyway.
        if (event.getEventTime() - event.getDownTime() > LONG_PRESS_MS) {
            dragEnabled = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragEnabled = false;
                dragged = false;
                WindowManager.LayoutParams windowParams = builder.window.getAttributes();
                // For example, with a raw x of 500 and a window x of 100, the offset is 400, so a
                // later raw x of 600 moves the window to x 200.
                touchOffset.x = event.getRawX() - windowParams.x;
                touchOffset.y = event.getRawY() - windowParams.y;
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragEnabled) {
                    dragTo(v, (int) (event.getRawX() - touchOffset.x), (int) (event.getRawY() - touchOffset.y));
                }
                break;

            case MotionEvent.ACTION_UP:
                // A gesture that moved the window counts as a drag and not a click, even if it
                // ended where it began.
                if (!dragged && builder.clickListener != null) {
                    builder.clickListener.onClick(v);
                }
                dragEnabled = false;
                dragged = false;
                break;
        }
        // Consumes every event while a window exists, so the view keeps receiving the MOVE and UP
        // events of the gesture.
        return true;
    }

    public static class DragBuilder {
        private final Window window;
        private boolean horizontal = true;
        private boolean vertical = true;

        private int margin;

        private View.OnClickListener clickListener;


        private DragBuilder(Window window) {
            this.window = window;
        }

        public DragBuilder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public DragBuilder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Does nothing for a null window or view. Each call installs a fresh listener that shares
         * this builder, so setters called after attaching still affect dragging.
         */
        public void attachTo(View v) {
            if (window == null || v == null) {
                return;
            }
            v.setOnTouchListener(new DragTouchListener(this));
        }
    }
}
