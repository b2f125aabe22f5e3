/*
 * Shows the popular-articles strip after a reload only when the response holds at least one
 * article. A null response, as with a failed load, or an empty list hides it, which can undo the
 * show that loadArticles did before reloading.
 */
package com.naver.plug.ui.article.main.menu;

import android.view.View;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.ui.articles.PopularArticlesAdapter;
import com.naver.plug.core.api.PlugError;

final class PopularLoadCallback implements PopularArticlesAdapter.PopularLoadCallbackApi {
    private final ArticlesMainController controller;

    private PopularLoadCallback(ArticlesMainController controller) {
        this.controller = controller;
    }

    public static PopularArticlesAdapter.PopularLoadCallbackApi create(ArticlesMainController controller) {
        return new PopularLoadCallback(controller);
    }

    @Override
    public void onPopularLoaded(Responses.ArticlesResponse popularResponse, PlugError error) {
        // The null check comes first, so articles is read only from an existing response.
        if (popularResponse != null && !popularResponse.articles.isEmpty()) {
            controller.popularList.setVisibility(View.VISIBLE);
        } else { //post count == 0
            controller.popularList.setVisibility(View.GONE);
        }
    }
}
