package com.naver.plug.ui.media.list;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh on the cafe's media: loads the menu and the media again.
 */
final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final MediaListPresenter presenter;

    private RefreshListener(MediaListPresenter presenter) {
        this.presenter = presenter;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(MediaListPresenter presenter) {
        return new RefreshListener(presenter);
    }

    @Override
    public void onRefresh() {
        presenter.loadMenuAndMedia();
    }
}
