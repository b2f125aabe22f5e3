/*
 * Forwards a tap on the comments header's more link to the detail view so it loads the next
 * comment page; the tap is dropped once the view reference is cleared.
 */
package com.naver.plug.moot.ui.article;

import android.view.View;

final class MoreCommentsClickListener implements View.OnClickListener {
    private final MootArticleAdapter adapter;

    private MoreCommentsClickListener(MootArticleAdapter adapter) {
        this.adapter = adapter;
    }

    public static View.OnClickListener create(MootArticleAdapter adapter) {
        return new MoreCommentsClickListener(adapter);
    }

    @Override
    public void onClick(View v) {
        if (adapter.getDetailView() == null) {
            return;
        }
        adapter.getDetailView().loadMoreComments();
    }
}
