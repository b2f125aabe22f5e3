package com.naver.plug.cafe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The frame around the article list. A view taken out of the list header floats at its top while
 * the list is scrolled past the header.
 */
public class ScrollListenerLayout extends FrameLayout {
    private View floatingView;
    private boolean enabled = true;

    public ScrollListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
        if (floatingView != null) {
            floatingView.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void addFloatingView(View view) {
        floatingView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void removeFloatingView(View view) {
        if (view != null && view == floatingView) {
            removeView(view);
            view.setVisibility(View.VISIBLE);
            floatingView = null;
        }
    }

    public boolean hasFloatingView() {
        return floatingView != null;
    }

    public void resetScrollState() {
        scrollTo(0, 0);
    }
}
