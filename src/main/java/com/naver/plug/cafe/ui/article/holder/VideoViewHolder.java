/*
 * Sizes an article video row and loads its preview image, passing taps on that image to a listener
 * built by VideoClickListener. The row spans the full width, and its height is derived from the
 * screen width. A gradient overlay covers half that height.
 */
package com.naver.plug.cafe.ui.article.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.article.ArticleDisplayModel;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;
import com.yg.glide370.Glide;
import com.yg.glide370.load.resource.drawable.GlideDrawable;
import com.yg.glide370.request.RequestListener;
import com.yg.glide370.request.target.Target;

public class VideoViewHolder {

    private final View itemView;
    private final ImageView logoImageView;
    private final View gradientView;

    public VideoViewHolder(View itemView) {
        this.itemView = itemView;

        logoImageView = (ImageView) itemView.findViewById(R.id.video_log);
        gradientView = itemView.findViewById(R.id.video_gradient);
    }

    /**
     * For example, with a 1080 px screen and a 30 px margin on each side, (1080 − 60) × 0.56 =
     * 571.2, truncated to 571.
     */
    private int computeVideoHeight(Context context) {
        int margin = (int) (2 * context.getResources().getDimension(R.dimen.article_media_item_margin));
        return (int) ((GlinkSdk.getScreenSize().getWidth() - margin) * 0.56);
    }

    public void bind(final ArticleDetailFragmentView view, VideoAttachment AttachedVideos,
                     ArticleDisplayModel articleDisplayModel) {
        // Without a fragment view, nothing is sized, loaded or wired.
        if(view == null){
            return;
        }

        int height = computeVideoHeight(view.getContext());
        DimensionUtil.setSize(itemView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The gradient gets half the row height, for example 285 for a 571 px row.
        DimensionUtil.setSize(gradientView, ViewGroup.LayoutParams.MATCH_PARENT, height / 2);

        String url = AttachedVideos.getArticlelogoImage();
        // Same in-flight guard as for article images: the tag holds the URL only while a request
        // is pending, so rebinding with the same URL mid-load starts no duplicate request. Both
        // callbacks return false, so Glide still shows the result or error as usual.
        if (!TextUtils.equals(url, (String) logoImageView.getTag(R.id.glide_image_url_tag))) {
            logoImageView.setTag(R.id.glide_image_url_tag, url);

            Glide.with(view.getContext())
                    .load(url)
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                            logoImageView.setTag(R.id.glide_image_url_tag, null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            logoImageView.setTag(R.id.glide_image_url_tag, null);
                            return false;
                        }
                    })
                    .into(logoImageView);
        }
        // The listener is replaced on every bind, so it always refers to this bind's attachment
        // and model.
        logoImageView.setOnClickListener(VideoClickListener.create(view, articleDisplayModel, AttachedVideos));
    }

}
