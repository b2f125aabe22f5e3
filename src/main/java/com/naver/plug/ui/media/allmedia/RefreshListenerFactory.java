/*
 * Turns a swipe-to-refresh gesture into a reload of the lounge media presenter it holds. The
 * private constructor leaves create as the only way to build one.
 */
package com.naver.plug.ui.media.allmedia;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh on the lounge's media: loads them again.
 */
final class RefreshListenerFactory implements SwipeRefreshLayout.OnRefreshListener {

    private final AllMediaPresenter presenter;

    private RefreshListenerFactory(AllMediaPresenter presenter) {
        this.presenter = presenter;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(AllMediaPresenter presenter) {
        return new RefreshListenerFactory(presenter);
    }

    @Override
    public void onRefresh() {
        presenter.reload();
    }
}
