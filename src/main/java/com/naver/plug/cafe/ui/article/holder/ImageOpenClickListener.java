/*
 * Handles a tap on an article image or its loaded GIF: it hides the fragment's toolbar and opens
 * ImageViewer with the article display model and the tapped attachment.
 */
package com.naver.plug.cafe.ui.article.holder;

import android.view.View;

import com.naver.plug.cafe.ui.article.ArticleDisplayModel;
import com.naver.plug.cafe.ui.viewer.ImageViewer;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;

final class ImageOpenClickListener implements View.OnClickListener {

    private final ArticleDetailFragmentView fragmentView;
    /**
     * The field holder is an ArticleDisplayModel, passed unchanged to ImageViewer.show.
     */
    private final ArticleDisplayModel holder;
    private final ImageAttachment attachment;

    private ImageOpenClickListener(ArticleDetailFragmentView fragmentView,
                                   ArticleDisplayModel holder,
                                   ImageAttachment attachment) {
        this.fragmentView = fragmentView;
        this.holder = holder;
        this.attachment = attachment;
    }

    /**
     * The constructor is private, so this factory is the only way to build one.
     * ImageViewHolder.bind creates one for the still view and one for the GIF view.
     */
    public static View.OnClickListener create(ArticleDetailFragmentView fragmentView,
                                              ArticleDisplayModel holder,
                                              ImageAttachment attachment) {
        return new ImageOpenClickListener(fragmentView, holder, attachment);
    }

    @Override
    public void onClick(View v) {
        fragmentView.hideToolbar();
        ImageViewer.show(holder, attachment);
    }
}
