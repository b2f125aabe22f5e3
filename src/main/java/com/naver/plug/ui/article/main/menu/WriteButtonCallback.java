/*
 * Write-button callback that records a menu click through ArticlesMainController.trackMenuClick.
 */
package com.naver.plug.ui.article.main.menu;

import com.naver.plug.cafe.ui.articles.ArticleHighlighter;

final class WriteButtonCallback implements ArticleHighlighter.WriteClickCallback {
    private final ArticlesMainController controller;

    private WriteButtonCallback(ArticlesMainController controller) {
        this.controller = controller;
    }

    public static ArticleHighlighter.WriteClickCallback create(ArticlesMainController controller) {
        return new WriteButtonCallback(controller);
    }

    @Override
    public void onWriteClick() {
        // The tracking call is the only thing this callback does on a write tap.
        controller.trackMenuClick();
    }
}
