/*
 * Lays adapter views out in one row, each at its own natural width with a fixed gap between them,
 * and scrolls the row by changing its scroll offset. Every adapter change rebuilds all children
 * from scratch, with no view recycling, and resets the scroll. Touches pass through
 * onInterceptTouchEvent, which lets children see taps until the finger moves past the touch slop.
 * After that the row takes over the gesture, stops its parent from stealing it, and scrolls within
 * the start and end of the content. A release without a drag is matched against the children and
 * reported as an item click.
 */
package com.naver.plug.cafe.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of adapter items side by side, scrolled sideways by dragging. A tap on an item goes to the
 * item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollState scrollState);

        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL
        }
    }

    public interface OnCustomTouchListener {
        void onInterceptTouch();
    }

    /**
     * The distance in pixels the finger must travel sideways from the down point before the
     * gesture counts as a drag.
     */
    private final int touchSlop;
    private ListAdapter adapter;
    private int dividerWidth;
    /**
     * The width of all children plus the gaps between them, counting no gap before the first
     * child; onMeasure writes it and scrolling reads it as a limit. For example, three children
     * 100 wide with a gap of 10 give 320.
     */
    private int contentWidth;
    private float downX;
    private float lastX;
    private boolean dragging;
    private OnScrollStateChangedListener scrollStateListener;
    private OnCustomTouchListener customTouchListener;

    /**
     * Any change or invalidation rebuilds the whole row, so the scroll position returns to 0.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        requestLayout();
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.scrollStateListener = listener;
    }

    public void setOnCustomTouchEvent(OnCustomTouchListener listener) {
        this.customTouchListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter is unregistered so that its later changes no longer rebuild this
            // row.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillChildren();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        // The row keeps no selection, and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fillChildren() {
        removeAllViewsInLayout();
        scrollTo(0, 0);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            addViewInLayout(child, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children may be no taller than the given height unless that height is unspecified; their
        // width is left unspecified, so each child takes its natural width.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int height = 0;
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
            contentWidth += child.getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
        }
        // The width is always the size the parent offers; the height is the tallest child plus the
        // vertical padding, resolved against the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed in content coordinates, starting after the left padding;
            // scrolling moves them on screen without another layout.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture resets the drag state, and the custom touch listener is told of each
            // down that passes through this step.
            downX = lastX = ev.getX();
            dragging = false;
            if (customTouchListener != null) {
                customTouchListener.onInterceptTouch();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            startDrag();
            // Returning true takes the rest of the gesture away from the child under the finger,
            // so later events go to onTouchEvent.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // For example, with content 320 wide, no padding and a view 200 wide, the
                    // scroll stays within 0 to 120; content narrower than the view gives 0, so the
                    // row does not scroll.
                    int maxScroll = Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
                    // Moving the finger left makes x smaller and the scroll offset larger, so the
                    // content follows the finger.
                    scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) (lastX - ev.getX()))), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Adding the scroll offset turns the screen x into content coordinates, which
                    // match the child bounds set in onLayout.
                    tapAt(ev.getX() + getScrollX());
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    notifyScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag() {
        dragging = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // Stops an enclosing scrolling parent from intercepting the rest of this drag.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        notifyScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
    }

    private void tapAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A tap that lands in a gap between children matches no child and is dropped.
            if (x >= child.getLeft() && x < child.getRight()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }

    private void notifyScrollState(OnScrollStateChangedListener.ScrollState state) {
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(state);
        }
    }
}
