/*
 * Handles a failed profile posts request by resetting the presenter's request slot, notifying the
 * tabs and stopping the refresh spinner.
 */
package com.naver.plug.ui.article.profile.articles2;

import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ErrorCallback;

final class PostsErrorListener implements ErrorCallback {
    private final ProfileArticlesPresenterImpl presenter;

    private PostsErrorListener(ProfileArticlesPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static ErrorCallback create(ProfileArticlesPresenterImpl presenter) {
        return new PostsErrorListener(presenter);
    }

    @Override
    public void onError(PlugError error) {
        // loadPosts does nothing while this is non-null, so it must be cleared before any retry or
        // scroll load can run.
        presenter.postsRequest = null;
        TabNavigator.notifyTabsChanged();
        presenter.swipeRefreshLayout.setRefreshing(false);
    }
}
