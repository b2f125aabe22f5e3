/*
 * Load listener that hands each articles result, meaning its menu id, response and error,
 * unchanged to ArticlesMainController.onArticlesLoaded.
 */
package com.naver.plug.ui.article.main.menu;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.core.api.PlugError;

final class ArticlesLoadCallback implements ArticlesAdapter.LoadListener {
    private final ArticlesMainController controller;

    private ArticlesLoadCallback(ArticlesMainController controller) {
        this.controller = controller;
    }

    public static ArticlesAdapter.LoadListener create(ArticlesMainController controller) {
        return new ArticlesLoadCallback(controller);
    }

    @Override
    public void onArticlesLoaded(int menuId, Responses.ArticlesResponse response, PlugError error) {
        // The controller decides from the error and the response what to show for that menu.
        controller.onArticlesLoaded(menuId, response, error);
    }
}
