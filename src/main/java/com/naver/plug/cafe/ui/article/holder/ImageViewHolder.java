/*
 * Lays out and loads one article image attachment, and lets the reader play a GIF in place. bind
 * sizes the still and GIF views from the attachment's dimensions and the screen width, then loads
 * a still bitmap. It wires the play button to ImageClickListener and both image views to
 * ImageOpenClickListener. A play tap calls loadGif, which first resets every other ImageViewHolder
 * found as a tag on the list's visible children, then swaps the still image for the animated view
 * once the GIF is ready. reset returns the row to its still state and shows the play button again
 * when isGif is set.
 */
package com.naver.plug.cafe.ui.article.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.article.ArticleDisplayModel;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;
import com.yg.glide370.Glide;
import com.yg.glide370.load.engine.DiskCacheStrategy;
import com.yg.glide370.load.resource.gif.GifDrawable;
import com.yg.glide370.request.RequestListener;
import com.yg.glide370.request.target.Target;

public class ImageViewHolder {

    /**
     * Base widths in pixels. An attachment at or under this width is scaled down relative to the
     * available width instead of filling it.
     */
    private static final int TABLET_IMAGE_WIDTH = 540;
    private static final int PHONE_IMAGE_WIDTH = 360;

    private ImageView imageView;
    private ImageView gifImageView;
    private ImageView gifPlayView;
    private ProgressBar gifProgressBar;
    /**
     * Set in bind from the attachment. reset and the still-image callback read it to decide
     * whether to show the play button.
     */
    private boolean isGif;

    public ImageViewHolder(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.id.image_view);
        gifImageView = (ImageView) itemView.findViewById(R.id.gif_image_view);
        gifPlayView = (ImageView) itemView.findViewById(R.id.gif_play);
        gifProgressBar = (ProgressBar) itemView.findViewById(R.id.gif_progress_bar);
    }

    // Shrinks both sides proportionally so that neither exceeds 4096 px.
    private Pair<Integer, Integer> fitWithinLimit(int width, int height) {
        if (width > 4096 || height > 4096) {
            // Both sides are cut by the same fraction. For example, 8192×4096 gives a ratio of
            // 0.5, so the width becomes 4096 and the height 2048.
            int maxEdge = Math.max(width, height);
            float ratio = (float) (maxEdge - 4096) / maxEdge;
            width -= (int) (width * ratio);
            height -= (int) (height * ratio);
        }
        return Pair.create(width, height);
    }

    /**
     * For example, on a phone with 1020 px of available width, a 180×90 attachment gets
     * 1020*180/360 = 510 wide and 90*510/180 = 255 high. A 720×360 attachment fills 1020 wide and
     * gets 510 high. The attachment width must be positive, which bind checks before calling this.
     */
    private Pair<Integer, Integer> computeImageSize(Context context, ImageAttachment attachment) {
        final int baseWidth = GlinkSdk.isTablet() ? TABLET_IMAGE_WIDTH : PHONE_IMAGE_WIDTH;

        // The media item margin is subtracted once for each side.
        int margin = (int) (context.getResources().getDimension(R.dimen.article_media_item_margin) * 2.0F);
        int maxWidth = GlinkSdk.getScreenSize().getWidth() - margin;

        if (attachment.getWidth() <= baseWidth) {
            maxWidth = maxWidth * attachment.getWidth() / baseWidth;
        }

        int height = attachment.getHeight() * maxWidth / attachment.getWidth();
        return fitWithinLimit(maxWidth, height);
    }

    /**
     * The view's existing LayoutParams object is edited, so it keeps its type. setLayoutParams
     * then requests a new layout.
     */
    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Other holders are reached only through each visible child's tag, so only rows tagged with an
     * ImageViewHolder are reset. This holder itself is skipped.
     */
    private void stopOtherGifs(ListView listView) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child == null) {
                continue;
            }
            Object tag = child.getTag();
            if (tag instanceof ImageViewHolder) {
                ImageViewHolder holder = (ImageViewHolder) tag;
                if (this != holder) {
                    holder.reset();
                }
            }
        }
    }

    final void loadGif(ArticleDetailFragmentView view, ImageAttachment attachment,
               final int maxWidth, final int maxHeight) {
        // Other GIFs are stopped first. The still image then stays visible under a progress bar
        // while the GIF loads.
        stopOtherGifs(view.getListView());

        imageView.setVisibility(View.VISIBLE);
        gifImageView.setVisibility(View.GONE);
        gifPlayView.setVisibility(View.GONE);
        gifProgressBar.setVisibility(View.VISIBLE);
        // The GIF skips the memory cache, keeps its source on disk, and is sized to match the
        // still image.
        Glide.with(view.getContext())
                .load(attachment.getViewerImageUri())
                .asGif()
                .dontAnimate()
                .dontTransform()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(maxWidth, maxHeight)
                .listener(new RequestListener<Uri, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, Uri model, Target<GifDrawable> target, boolean isFirstResource) {
                        // On failure the row returns to its still state. Returning false lets
                        // Glide continue its usual handling.
                        reset();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Uri model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Once the GIF is ready, the still image and the progress bar are hidden
                        // and the animated view is shown.
                        imageView.setVisibility(View.GONE);
                        gifImageView.setVisibility(View.VISIBLE);
                        gifPlayView.setVisibility(View.GONE);
                        gifProgressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(gifImageView);
    }

    public void reset() {
        // Clearing the request stops any GIF that is loading into or showing in this view.
        Glide.clear(gifImageView);
        imageView.setVisibility(View.VISIBLE);
        gifImageView.setVisibility(View.GONE);
        gifPlayView.setVisibility(isGif ? View.VISIBLE : View.GONE);
        gifProgressBar.setVisibility(View.GONE);
    }

    public void bind(final ArticleDetailFragmentView view,
                     ImageAttachment attachment,
                     ArticleDisplayModel articleDisplayModel) {
        if (view == null) {
            return;
        }

        // Non-positive dimensions end bind before any sizing, because computeImageSize divides by
        // the width. The views and listeners then keep their earlier state.
        if (attachment.getWidth() <= 0 || attachment.getHeight() <= 0) {
            return;
        }
        isGif = attachment.isGif();

        Pair<Integer, Integer> pair = computeImageSize(view.getContext(), attachment);
        int maxWidth = pair.first;
        int maxHeight = pair.second;

        setViewSize(imageView, maxWidth, maxHeight);
        setViewSize(gifImageView, maxWidth, maxHeight);
        // The play button stays hidden until the still bitmap is ready. The success callback below
        // then shows it for GIFs.
        gifPlayView.setVisibility(View.GONE);
        gifPlayView.setOnClickListener(ImageClickListener.create(this, view, attachment, maxWidth, maxHeight));

        String url = attachment.getArticleImageUri().toString();
        // The URL tag is held only while a request is in flight, and both callbacks clear it. So a
        // rebind with the same URL during loading starts no second request, while any later bind
        // loads again.
        if (!TextUtils.equals(url, (String) imageView.getTag(R.id.glide_image_url_tag))) {
            imageView.setTag(R.id.glide_image_url_tag, url);

            Glide.with(view.getContext())
                    .load(url)
                    .asBitmap()
                    .override(maxWidth, maxHeight)
                    .centerCrop()
                    .dontAnimate()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            imageView.setTag(R.id.glide_image_url_tag, null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setTag(R.id.glide_image_url_tag, null);
                            gifPlayView.setVisibility(isGif ? View.VISIBLE : View.GONE);
                            return false;
                        }
                    }).into(imageView);
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(ImageOpenClickListener.create(view, articleDisplayModel, attachment));

        // Any GIF from an earlier binding is cleared and hidden, so the row starts from the still
        // image.
        Glide.clear(gifImageView);
        gifImageView.setVisibility(View.GONE);
        gifImageView.setOnClickListener(ImageOpenClickListener.create(view, articleDisplayModel, attachment));

        gifProgressBar.setVisibility(View.GONE);
    }

}
