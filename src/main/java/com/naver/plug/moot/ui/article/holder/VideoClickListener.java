/*
 * Click handler for a video thumbnail: it first tells the detail view that a media item was
 * clicked, then opens the media viewer for the owning article at the stored video URL.
 */
package com.naver.plug.moot.ui.article.holder;

import android.view.View;

import com.naver.plug.moot.ui.article.MootArticle;
import com.naver.plug.moot.ui.media.MediaViewerLauncher;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

final class VideoClickListener implements View.OnClickListener {
    private final MootArticleDetailFragmentView rootView;
    private final MootArticle owner;
    private final String url;

    private VideoClickListener(MootArticleDetailFragmentView view, MootArticle owner, String url) {
        this.rootView = view;
        this.owner = owner;
        this.url = url;
    }

    /**
     * A new listener is built per bind, with its article and URL fixed at creation.
     */
    public static View.OnClickListener create(MootArticleDetailFragmentView view, MootArticle owner, String url) {
        return new VideoClickListener(view, owner, url);
    }

    @Override
    public void onClick(View view) {
        rootView.onMediaClick();
        MediaViewerLauncher.showArticleMedia(owner, url);
    }
}
