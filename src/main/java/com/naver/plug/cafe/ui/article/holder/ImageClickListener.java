/*
 * Handles a tap on a GIF play button: it hides the fragment's toolbar, then asks the owning
 * ImageViewHolder to load the animated GIF at the size computed during bind.
 */
package com.naver.plug.cafe.ui.article.holder;

import android.view.View;

import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;

final class ImageClickListener implements View.OnClickListener {

    private final ImageViewHolder holder;
    private final ArticleDetailFragmentView fragmentView;
    private final ImageAttachment attachment;
    /**
     * Width and height are the display size ImageViewHolder computed, passed on to loadGif as
     * Glide's override size.
     */
    private final int width;
    private final int height;

    private ImageClickListener(ImageViewHolder holder,
                               ArticleDetailFragmentView fragmentView,
                               ImageAttachment attachment,
                               int width,
                               int height) {
        this.holder = holder;
        this.fragmentView = fragmentView;
        this.attachment = attachment;
        this.width = width;
        this.height = height;
    }

    /**
     * Instances come only from this factory, since the constructor is private.
     */
    public static View.OnClickListener create(ImageViewHolder holder,
                                              ArticleDetailFragmentView fragmentView,
                                              ImageAttachment attachment,
                                              int width, int height) {
        return new ImageClickListener(holder, fragmentView, attachment, width, height);
    }

    @Override
    public void onClick(View v) {
        fragmentView.hideToolbar();
        holder.loadGif(fragmentView, attachment, width, height);
    }
}
