/*
 * Load callback that passes each board-posts result, response and error alike, unchanged to its
 * BoardArticlesController.
 */
package com.naver.plug.ui.article.individual.board;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.ui.articles.BoardArticlesAdapter;

final class PostsLoadCallback implements BoardArticlesAdapter.LoadCallback {
    private final BoardArticlesController controller;

    private PostsLoadCallback(BoardArticlesController controller) {
        this.controller = controller;
    }

    public static BoardArticlesAdapter.LoadCallback create(BoardArticlesController controller) {
        return new PostsLoadCallback(controller);
    }

    @Override
    public void onLoadResult(MootResponses.MootBoardPostsResponse response, PlugError error) {
        // Both arguments go on as given; onPostsLoaded decides how a set error or response is
        // handled.
        controller.onPostsLoaded(response, error);
    }
}
