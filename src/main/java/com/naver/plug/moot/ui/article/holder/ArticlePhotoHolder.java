/*
 * Binds one image block of an article: loads it at the article-content size, marks memes and GIFs
 * with small icons, and opens the media viewer for the article when the image is tapped, after
 * telling the detail view about the tap.
 */
package com.naver.plug.moot.ui.article.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.image.ImageLoader;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.article.MootArticle;
import com.naver.plug.moot.ui.media.MediaViewerLauncher;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.moot.util.MootAccount;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

public class ArticlePhotoHolder {

    private ImageView photoView;
    private ImageView memeIcon;
    private ImageView gifIcon;

    public ArticlePhotoHolder(@NonNull View itemView){
        photoView = itemView.findViewById(R.id.post_photo);
        memeIcon = itemView.findViewById(R.id.post_meme_icon);
        gifIcon = itemView.findViewById(R.id.post_gif_icon);
    }

    public void bindPhoto(@NonNull MootArticleDetailFragmentView detailView,
                          @NonNull Post.Content.Photo photo, @NonNull MootArticle article, boolean isMeme){
        if (detailView == null) {
            return;
        }

        // The sized URL is used both for loading and for the viewer, so the viewer opens the same
        // address that was shown.
        String imageUrl = MediaUrlHelper.getUrl(photo.getImageUrl(), MootAccount.ARTICLE_CONTENT);
        photoView.requestLayout();

        ImageLoader.loadImage(photoView, imageUrl);
        photoView.setOnClickListener(view -> {
            detailView.onPhotoClicked();
            MediaViewerLauncher.showArticleMedia(article, imageUrl);
        });

        // The meme icon comes from the caller's flag, while the GIF icon is decided from the URL.
        if (isMeme) {
            memeIcon.setVisibility(View.VISIBLE);
        } else {
            memeIcon.setVisibility(View.GONE);
        }

        gifIcon.setVisibility(ImageLoader.isGif(imageUrl) ? View.VISIBLE : View.GONE);
    }
}
