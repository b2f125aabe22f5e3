/*
 * Click listener that forwards the tapped View to ArticleWriter.onAddImageClick; the constructor
 * is private, so create is the only way to obtain one.
 */
package com.naver.plug.ui.article.write.listeners;

import android.view.View;

final class AddImageClickListener implements View.OnClickListener {
    private final ArticleWriter owner;

    private AddImageClickListener(ArticleWriter owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ArticleWriter owner) {
        return new AddImageClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onAddImageClick(view);
    }
}
