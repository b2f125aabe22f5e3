/*
 * Write-button callback that records a menu click through ArticlesMainListPresenter.logMenuClick.
 */
package com.naver.plug.ui.article.main.list;

import com.naver.plug.cafe.ui.articles.ArticleHighlighter;

final class WriteButtonListener implements ArticleHighlighter.WriteClickCallback {
    private final ArticlesMainListPresenter presenter;

    private WriteButtonListener(ArticlesMainListPresenter presenter) {
        this.presenter = presenter;
    }

    public static ArticleHighlighter.WriteClickCallback create(ArticlesMainListPresenter presenter) {
        return new WriteButtonListener(presenter);
    }

    @Override
    public void onWriteClick() {
        // The log call is the only thing this callback does on a write tap.
        presenter.logMenuClick();
    }
}
