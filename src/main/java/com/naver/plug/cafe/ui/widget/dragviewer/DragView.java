package com.naver.plug.cafe.ui.widget.dragviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.moot.ui.media.viewer.ImagePage;

/**
 * A viewer page that an up or down drag moves. Let go past a quarter of its height, it closes the
 * viewer; short of that, it goes back. A zoomed image pans instead, so no drag starts while the
 * scale is above 1. Each step of a drag goes on the bus as a DragStateEvent.
 */
public class DragView extends FrameLayout implements ImagePage.ScaleListener {

    public enum DragState {
        IDLE, DRAGGING, CLOSED
    }

    public static class DragStateEvent {
        public final DragState dragState;

        public DragStateEvent(DragState dragState) {
            this.dragState = dragState;
        }
    }

    private final int touchSlop;
    private float scale = 1f;
    private float downX, downY;
    private boolean dragging;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onScale(float scaleFactor) {
        scale = scaleFactor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return follow(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        follow(event);
        return true;
    }

    /** Follows the finger; true once a drag has begun. */
    private boolean follow(MotionEvent event) {
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && scale <= 1f && event.getPointerCount() == 1 && Math.abs(dy) > touchSlop
                        && Math.abs(dy) > Math.abs(event.getRawX() - downX)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    BusHelper.post(new DragStateEvent(DragState.DRAGGING));
                }
                if (dragging) {
                    setTranslationY(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean close = Math.abs(dy) > getHeight() / 4f;
                    if (!close) {
                        animate().translationY(0);
                    }
                    BusHelper.post(new DragStateEvent(close ? DragState.CLOSED : DragState.IDLE));
                    return true;
                }
                break;
        }
        return dragging;
    }
}
