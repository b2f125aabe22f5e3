/*
 * Passes a pull-to-refresh gesture to the profile articles presenter, which reloads the list from
 * its first page.
 */
package com.naver.plug.ui.article.profile.articles;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ProfileArticlesPresenterImpl presenter;

    private RefreshListener(ProfileArticlesPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(ProfileArticlesPresenterImpl presenter) {
        return new RefreshListener(presenter);
    }

    @Override
    public void onRefresh() {
        // Clears checked list rows before the reload replaces the articles.
        presenter.fragmentView.getListView().clearChoices();
        presenter.reload();
    }
}
