/*
 * Sizes and fills one video attachment row in an article detail view. bind sets the row height
 * from the screen width, loads a thumbnail made from the video URL into the image view with Glide,
 * and attaches a click handler that opens the media viewer. The URL sits in a view tag only while
 * its load is running.
 */
package com.naver.plug.moot.ui.article.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.moot.ui.article.MootArticle;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;
import com.yg.glide370.Glide;
import com.yg.glide370.load.resource.drawable.GlideDrawable;
import com.yg.glide370.request.RequestListener;
import com.yg.glide370.request.target.Target;

public class VideoAttachmentHolder {
    private final View itemView;
    private final ImageView videoLogView;
    private final View gradientView;

    /**
     * Looks up the thumbnail and gradient views once so each bind reuses them; the layout must
     * contain both ids.
     */
    public VideoAttachmentHolder(View itemView) {
        this.itemView = itemView;

        videoLogView = (ImageView) itemView.findViewById(R.id.video_log);
        gradientView = itemView.findViewById(R.id.video_gradient);
    }

    /**
     * Screen width minus one margin on each side, times 0.56: with a 1080 px screen and a 16 px
     * margin dimension, (1080 - 32) * 0.56 = 586.88, truncated to 586.
     */
    private int computeVideoHeight(Context context) {
        final int marginDpToPx = (int) (2 * (context.getResources().getDimension(R.dimen.article_media_item_margin)));
        final int screenWidth = (int) ((GlinkSdk.getScreenInfo().getWidth()) - marginDpToPx);
        return (int) (screenWidth * 0.56);
    }

    /**
     * A null root does nothing, since its context drives both sizing and image loading.
     */
    public void bind(final MootArticleDetailFragmentView root, VideoAttachment attachment, final MootArticle owner) {
        if (root == null) {
            return;
        }

        final int videoHeight = computeVideoHeight(root.getContext());
        DimensionUtil.setSize(itemView, -1, videoHeight);
        // The gradient covers half the row, e.g. 293 px for a 586 px row.
        DimensionUtil.setSize(gradientView, -1, videoHeight / 2);

        String url = attachment.videoUri.toString();
        // An empty URL skips the thumbnail load but still gets the click listener below.
        if (!TextUtils.isEmpty(url)) {
            videoLogView.setTag(R.id.glide_image_url_tag, url);
            final String imageUrl = MediaUrlHelper.getThumbnailUrl(url);
            // Loads the thumbnail URL derived from the video URL, not the video URL itself, and
            // shows it without a transition.
            Glide.with(root.getContext())
                    .load(imageUrl)
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return onImageFailed(e, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return onImageReady(resource, model, target, isFromMemoryCache, isFirstResource);
                        }

                        // Clears the in-flight tag; returning false lets Glide go on and set the
                        // image on the view as usual.
                        public boolean onImageReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            videoLogView.setTag(R.id.glide_image_url_tag, null);
                            return false;
                        }

                        // Failure clears the tag too, so no stale URL is left behind.
                        public boolean onImageFailed(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            videoLogView.setTag(R.id.glide_image_url_tag, null);
                            return false;
                        }
                    })
                    .into(videoLogView);
        }

        View.OnClickListener listener = VideoClickListener.create(root, owner, url);
        videoLogView.setOnClickListener(listener);
    }
}
