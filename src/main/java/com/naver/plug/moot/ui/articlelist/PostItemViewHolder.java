/*
 * Fills one post-list row from a Post. The constructor looks up each child view once, and bind
 * writes the title, author line, date, counts and an optional thumbnail with one media badge. A
 * single pass over the post's contents picks the thumbnail URL and sets the flags that choose the
 * image size preset and the badge. bind resets thumbnail and badge visibility on every call, so a
 * reused holder does not keep the previous post's media.
 */
package com.naver.plug.moot.ui.articlelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articles.ArticleHighlighter;
import com.naver.plug.cafe.util.DateFormatUtils;
import com.naver.plug.cafe.util.TextFormatUtils;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.moot.util.MootAccount;
import com.yg.glide370.Glide;

public class PostItemViewHolder {
    /**
     * Opening bold tag removed from titles before highlighting; the closing tag is removed by a
     * literal on the same line.
     */
    private static final String BOLD_TAG = "<b>";
    private final TextView titleView;
    private final TextView writerView;
    private final TextView dateView;
    private final TextView commentCountView, viewCountView;

    private final View thumbnailLayout;
    private final ImageView thumbnailImage;
    private final ImageView movieIcon, gifIcon, memeIcon;

    public PostItemViewHolder(final View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        writerView = (TextView) rootView.findViewById(R.id.writer_nickname);
        dateView = (TextView) rootView.findViewById(R.id.write_date);
        viewCountView = (TextView) rootView.findViewById(R.id.view_count);
        commentCountView = (TextView) rootView.findViewById(R.id.comment_count);

        thumbnailLayout = rootView.findViewById(R.id.thumbnail_layout);

        thumbnailImage = (ImageView) rootView.findViewById(R.id.thumbnail_image);
        movieIcon = (ImageView) rootView.findViewById(R.id.movie_icon);
        gifIcon = (ImageView) rootView.findViewById(R.id.gif_icon);
        memeIcon = (ImageView) rootView.findViewById(R.id.meme_icon);
    }

    public void bind(final Context context, final Post post, final String word) {
        // With no search word the title is set unchanged. Otherwise both bold tags are stripped
        // first, so the highlighter works on plain text with the SDK highlight colour.
        if (TextUtils.isEmpty(word)) {
            titleView.setText(post.getTitle());
        } else {
            String title = post.getTitle().replaceAll(BOLD_TAG, "").replaceAll("</b>", "");
            final CharSequence highlightedSubject =
                    ArticleHighlighter.highlight(title, word, GlinkSdk.getInstance().highlightColor);
            titleView.setText(highlightedSubject);
        }
        // Without an author or user name, the writer view keeps whatever text it had before.
        if (post.getAuthor() != null && post.getAuthor().getUserName() != null) {
            // A level of 0 or a missing title shows only the name. Otherwise the title is added
            // after " | ", preceded by "Lv" and the level when the level is displayed; level 3
            // with title "Knight" gives "name | Lv3 Knight".
            if (post.getAuthor().getLevel() == 0 || post.getAuthor().getUserTitle() == null) {
                writerView.setText(post.getAuthor().getUserName());
            } else {
                final String str;
                if (post.getAuthor().isDisplayLevel()) {
                    str = post.getAuthor().getUserName() + " | " + "Lv" + post.getAuthor().getLevel() + " "
                            + post.getAuthor().getUserTitle();
                } else {
                    str = post.getAuthor().getUserName() + " | " + post.getAuthor().getUserTitle();
                }
                writerView.setText(str);
            }
        }
        dateView.setText(DateFormatUtils.formatDate(post.getCreatedAt()));
        commentCountView.setText(TextFormatUtils.formatCount(context, post.getCommentCount(), 999));
        // The read count appears only on tablets; on phones its visibility is left as the layout
        // sets it.
        if (GlinkSdk.isTablet()) {
            viewCountView.setVisibility(View.VISIBLE);
            viewCountView.setText(String.valueOf(post.getReadCount()));
        }
        thumbnailLayout.setVisibility(View.GONE);
        String thumbnailUrl = null;
        boolean hasVideo = false;
        boolean hasGiphy = false;
        boolean hasMeme = false;
        // The first photo, video, meme or giphy item with a non-empty image URL supplies the
        // thumbnail, and later items still set their flags. For example, [photo A, video B] shows
        // A but sets hasVideo. Other content types are ignored.
        for (final Post.Content content : post.getContents()) {
            if (content.getContentType() == Post.Content.TYPE.PHOTO) {
                if (TextUtils.isEmpty(thumbnailUrl)) {
                    thumbnailUrl = ((Post.PhotoContent) content).getContent().getImageUrl();
                }
            } else if (content.getContentType() == Post.Content.TYPE.VIDEO) {
                if (TextUtils.isEmpty(thumbnailUrl)) {
                    thumbnailUrl = ((Post.VideoContent) content).getContent().getImageUrl();
                }
                hasVideo = true;
            } else if (content.getContentType() == Post.Content.TYPE.MEME) {
                if (TextUtils.isEmpty(thumbnailUrl)) {
                    thumbnailUrl = ((Post.MemeContent) content).getContent().getImageUrl();
                }
                hasMeme = true;
            } else if (content.getContentType() == Post.Content.TYPE.GIPHY) {
                if (TextUtils.isEmpty(thumbnailUrl)) {
                    thumbnailUrl = ((Post.GiphyContent) content).getContent().getImageUrl();
                }
                hasGiphy = true;
            }
        }
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            thumbnailLayout.setVisibility(View.VISIBLE);
            // Any video in the post selects the video list preset, even when the thumbnail came
            // from a photo.
            final String url =
                    MediaUrlHelper.buildUrl(thumbnailUrl,
                            hasVideo ? MootAccount.ARTICLES_LIST_VIDEO : MootAccount.ARTICLES_LIST_PHOTO);
            Glide.with(context).load(url).centerCrop().into(thumbnailImage);
        }
        // Only one badge shows, by priority: video, then giphy, then meme. The meme branch returns
        // early because it has already set all three icons; every other branch falls through to
        // hide the meme icon.
        if (hasVideo) {
            movieIcon.setVisibility(View.VISIBLE);
            gifIcon.setVisibility(View.GONE);
        } else if (hasGiphy) {
            movieIcon.setVisibility(View.GONE);
            gifIcon.setVisibility(View.VISIBLE);
        } else if (hasMeme) {
            movieIcon.setVisibility(View.GONE);
            gifIcon.setVisibility(View.GONE);
            memeIcon.setVisibility(View.VISIBLE);
            return;
        } else {
            movieIcon.setVisibility(View.GONE);
            gifIcon.setVisibility(View.GONE);
        }
        memeIcon.setVisibility(View.GONE);
    }
}
