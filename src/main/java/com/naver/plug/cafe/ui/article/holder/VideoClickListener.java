/*
 * Plays an article's video by handing its URI, as text, to LinkUtil.openUrl with the fragment's
 * context, after hiding the fragment's toolbar. Instances come only from create, because the
 * constructor is private.
 */
package com.naver.plug.cafe.ui.article.holder;

import android.view.View;

import com.naver.plug.cafe.ui.article.ArticleDisplayModel;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.cafe.util.LinkUtil;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;

/** Plays a video of the article in the device's player. */
final class VideoClickListener implements View.OnClickListener {
    private final ArticleDetailFragmentView fragmentView;
    private final VideoAttachment video;

    private VideoClickListener(ArticleDetailFragmentView fragmentView, VideoAttachment video) {
        this.fragmentView = fragmentView;
        this.video = video;
    }

    public static View.OnClickListener create(ArticleDetailFragmentView fragmentView, ArticleDisplayModel model,
                                              VideoAttachment video) {
        return new VideoClickListener(fragmentView, video);
    }

    @Override
    public void onClick(View v) {
        fragmentView.hideToolbar();
        LinkUtil.openUrl(fragmentView.getContext(), video.videoUri.toString());
    }
}
