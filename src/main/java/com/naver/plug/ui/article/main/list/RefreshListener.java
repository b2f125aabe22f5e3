/*
 * Swipe refresh listener that reloads the home list through
 * ArticlesMainListPresenter.loadArticles.
 */
package com.naver.plug.ui.article.main.list;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ArticlesMainListPresenter presenter;

    private RefreshListener(ArticlesMainListPresenter presenter) {
        this.presenter = presenter;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(ArticlesMainListPresenter presenter) {
        return new RefreshListener(presenter);
    }

    @Override
    public void onRefresh() {
        // Each pull calls loadArticles once, on the presenter given at creation.
        presenter.loadArticles();
    }
}
