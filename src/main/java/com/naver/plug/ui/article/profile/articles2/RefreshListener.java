/*
 * Swipe-to-refresh handler: it clears the list's checked items, then has the presenter reload page
 * one, dropping the current posts at once without refreshing the tabs.
 */
package com.naver.plug.ui.article.profile.articles2;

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
        presenter.fragmentView.getListView().clearChoices();
        presenter.refresh();
    }
}
