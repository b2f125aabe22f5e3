/*
 * When the popular strip reports a touch it intercepts, it asks its parents not to intercept touch
 * events, so the enclosing list and refresh layout leave the gesture to the strip.
 */
package com.naver.plug.ui.article.main.menu;

import com.naver.plug.cafe.ui.widget.HorizontalListView;

final class PopularTouchListener implements HorizontalListView.OnCustomTouchListener {
    private final ArticlesMainController controller;

    private PopularTouchListener(ArticlesMainController controller) {
        this.controller = controller;
    }

    public static HorizontalListView.OnCustomTouchListener create(ArticlesMainController controller) {
        return new PopularTouchListener(controller);
    }

    @Override
    public void onInterceptTouch() {
        controller.popularList.requestDisallowInterceptTouchEvent(true);
    }
}
