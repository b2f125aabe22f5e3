/*
 * Applies one page of posts to the presenter. It clears the request slot, updates the first-page
 * and last-page flags and the paging state, and fills or empties the adapter. It then refreshes
 * the count header, the view, the tabs and the refresh spinner, writing the presenter's
 * package-private fields directly.
 */
package com.naver.plug.ui.article.profile.articles2;

import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.moot.api.response.MootResponses;

final class PostsResponseListener implements com.android.volley.Response.Listener {
    private final ProfileArticlesPresenterImpl presenter;

    private PostsResponseListener(ProfileArticlesPresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static com.android.volley.Response.Listener create(ProfileArticlesPresenterImpl presenter) {
        return new PostsResponseListener(presenter);
    }

    @Override
    public void onResponse(Object object) {
        MootResponses.MootBoardPostsResponse response = (MootResponses.MootBoardPostsResponse) object;
        presenter.postsRequest = null;
        // A missing next-page cursor marks the last page before the data is checked, which decides
        // the empty-placeholder case below.
        if (response.paging.getNextPageParams() == null) {
            presenter.lastPage = true;
        }
        // Old rows are dropped only when the first page arrives, so a reload without clearPost
        // keeps showing stale items until then.
        if (presenter.firstPage) {
            presenter.adapter.clear();
        }
        AppLogger.getInstance().log(this.presenter.getClass().getSimpleName() + "isLastPage: " + presenter.lastPage);
        AppLogger.getInstance().log(this.presenter.getClass().getSimpleName() + "isFirstPage: " + presenter.firstPage);

        if (response.data == null || response.data.size() == 0) {
            // The empty placeholder appears only for an empty page that is both first and last; an
            // empty later page adds nothing.
            if (presenter.firstPage && presenter.lastPage) {
                presenter.adapter.addLoadingIndicator();
            }
        } else {
            presenter.adapter.addAll(response.data);
            presenter.paging = response.paging;
            presenter.firstPage = false;
            // hasNextPage overrides the earlier cursor check, and when it is false nextPage -1
            // also stops the scroll loader.
            presenter.lastPage = !response.paging
                    .hasNextPage();
            if (!response.paging
                    .hasNextPage()) {
                presenter.nextPage = -1;
                presenter.lastPage = true;
            }
            presenter.adapter.removeLoadingIndicator();
        }
        presenter.updateArticleCount();
        presenter.fragmentView.refreshView();
        TabNavigator.notifyTabsChanged();
        presenter.swipeRefreshLayout.setRefreshing(false);
    }
}
