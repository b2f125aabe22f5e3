/*
 * Turns a tap on the write button into a call to the lounge media presenter's sendClickStatistics.
 * The constructor is private, so create is the only way to build one.
 */
package com.naver.plug.ui.media.allmedia;

import com.naver.plug.cafe.ui.articles.ArticleHighlighter;

/**
 * The write button on the lounge's media: counts the click.
 */
final class WriteClickFactory implements ArticleHighlighter.WriteClickCallback {

    private final AllMediaPresenter presenter;

    private WriteClickFactory(AllMediaPresenter presenter) {
        this.presenter = presenter;
    }

    public static ArticleHighlighter.WriteClickCallback create(AllMediaPresenter presenter) {
        return new WriteClickFactory(presenter);
    }

    @Override
    public void onWriteClick() {
        presenter.sendClickStatistics();
    }
}
