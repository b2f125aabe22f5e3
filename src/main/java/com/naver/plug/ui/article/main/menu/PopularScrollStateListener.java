/*
 * Keeps swipe refresh and the horizontal popular strip from acting at once: every scroll state
 * other than idle disables the refresh layout, and idle enables it again.
 */
package com.naver.plug.ui.article.main.menu;

import com.naver.plug.cafe.ui.widget.HorizontalListView;

final class PopularScrollStateListener implements HorizontalListView.OnScrollStateChangedListener {
    private final ArticlesMainController controller;

    private PopularScrollStateListener(ArticlesMainController controller) {
        this.controller = controller;
    }

    public static HorizontalListView.OnScrollStateChangedListener create(ArticlesMainController controller) {
        return new PopularScrollStateListener(controller);
    }

    @Override
    public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {
        // Example: a drag or fling disables refresh, and it comes back only once the strip settles
        // to idle.
        if (scrollState == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {
            controller.swipeRefresh.setEnabled(true);
        } else {
            controller.swipeRefresh.setEnabled(false);
        }
    }
}
