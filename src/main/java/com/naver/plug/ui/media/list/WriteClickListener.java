/*
 * Turns a tap on the write button into a call to the cafe media presenter's logPostClick. The
 * private constructor leaves create as the only way to make one.
 */
package com.naver.plug.ui.media.list;

import com.naver.plug.cafe.ui.articles.ArticleHighlighter;

/**
 * The write button on the cafe's media: counts the click.
 */
final class WriteClickListener implements ArticleHighlighter.WriteClickCallback {

    private final MediaListPresenter presenter;

    private WriteClickListener(MediaListPresenter presenter) {
        this.presenter = presenter;
    }

    public static ArticleHighlighter.WriteClickCallback create(MediaListPresenter presenter) {
        return new WriteClickListener(presenter);
    }

    @Override
    public void onWriteClick() {
        presenter.logPostClick();
    }
}
