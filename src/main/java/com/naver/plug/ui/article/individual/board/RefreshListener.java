/*
 * Handles a swipe-to-refresh on a board list: it clears the list's choices and switches the
 * adapter to the controller's current menuId again. Unlike loadPosts, it skips the profile status
 * request and leaves the header and list visible.
 */
package com.naver.plug.ui.article.individual.board;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final BoardArticlesController controller;

    private RefreshListener(BoardArticlesController controller) {
        this.controller = controller;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(BoardArticlesController controller) {
        return new RefreshListener(controller);
    }

    @Override
    public void onRefresh() {
        controller.fragmentView.getListView().clearChoices();
        controller.boardAdapter.switchBoard(controller.menuId);
    }
}
