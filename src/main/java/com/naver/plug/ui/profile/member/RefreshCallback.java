/*
 * Turns a swipe-to-refresh gesture into refreshProfile on the profile presenter it holds. The
 * private constructor makes create the only way to build one.
 */
package com.naver.plug.ui.profile.member;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh on the profile: loads it again.
 */
final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {

    private final ProfilePresenter presenter;

    private RefreshCallback(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(ProfilePresenter presenter) {
        return new RefreshCallback(presenter);
    }

    @Override
    public void onRefresh() {
        presenter.refreshProfile();
    }
}
