/*
 * Swipe refresh listener that reloads articles through ArticlesMainController.loadArticles.
 */
package com.naver.plug.ui.article.main.menu;

import android.support.v4.widget.SwipeRefreshLayout;

final class ArticlesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ArticlesMainController controller;

    private ArticlesRefreshListener(ArticlesMainController controller) {
        this.controller = controller;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(ArticlesMainController controller) {
        return new ArticlesRefreshListener(controller);
    }

    @Override
    public void onRefresh() {
        // Each pull calls loadArticles once, on the controller given at creation.
        controller.loadArticles();
    }
}
