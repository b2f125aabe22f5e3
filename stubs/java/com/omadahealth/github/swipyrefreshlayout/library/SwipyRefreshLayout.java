// Stand-in for the SwipyRefreshLayout library (not served by a registry), on FrameLayout: pulling
// its content down at the top, or up at the end, farther than a threshold calls the listener with
// that direction; a progress bar shows at that edge while refreshing.
package com.omadahealth.github.swipyrefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipyRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private final int touchSlop;
    private OnRefreshListener listener;
    private ProgressBar progressBar;
    private float downY;
    private SwipyRefreshLayoutDirection pulling;
    private SwipyRefreshLayoutDirection edge = SwipyRefreshLayoutDirection.TOP;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        ((LayoutParams) progressBar.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                | (edge == SwipyRefreshLayoutDirection.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
        progressBar.setVisibility(refreshing ? VISIBLE : GONE);
        progressBar.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getChildAt(0);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && target != null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && !target.canScrollVertically(-1)) {
                pulling = SwipyRefreshLayoutDirection.TOP;
            } else if (dy < -touchSlop && !target.canScrollVertically(1)) {
                pulling = SwipyRefreshLayoutDirection.BOTTOM;
            }
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && pulling != null
                && Math.abs(ev.getY() - downY) > 8 * touchSlop && listener != null) {
            edge = pulling;
            // No progress bar is shown here on release, so the listener must call
            // setRefreshing(true); the SwipyRefreshLayout library shows its spinner itself before
            // calling the listener.
            listener.onRefresh(pulling);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pulling = null;
        }
        return true;
    }
}
