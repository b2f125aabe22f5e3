/*
 * Fills the header row of an article detail screen from a MootArticle: author picture, staff mark,
 * name, level and title, date, and the read, like and comment counts. The constructor looks up the
 * views once and resets the date label's icons and left margin. bind, which may run again on the
 * same views, writes the fields and wires clicks on the picture and the name to the author's
 * profile, and clicks on the like count to the detail view's like toggle.
 */
package com.naver.plug.moot.ui.article.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.ClickListener;
import com.naver.plug.cafe.util.TextFormatUtils;
import com.naver.plug.cafe.util.image.ImageLoader;
import com.naver.plug.moot.ui.article.MootArticle;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

public class ArticleHeaderHolder {

    private final ImageView profileImage;
    private final ImageView staffImage;
    private final TextView nicknameText;
    private final TextView levelText;
    private final TextView dateText;
    private final TextView readCountText;
    private final TextView likeCountText;
    private final TextView commentCountText;

    public ArticleHeaderHolder(@NonNull View itemView) {
        profileImage = itemView.findViewById(R.id.writer_profile_image);
        staffImage = itemView.findViewById(R.id.staff_image);

        nicknameText = itemView.findViewById(R.id.writer_nickname);
        levelText = itemView.findViewById(R.id.writer_level);
        dateText = itemView.findViewById(R.id.write_date);
        readCountText = itemView.findViewById(R.id.read_count);
        likeCountText = itemView.findViewById(R.id.like_count);
        commentCountText = itemView.findViewById(R.id.comments_count);

        // Removes any icon drawables from the date label and, inside a RelativeLayout, its left
        // margin, so the date starts where the layout places it.
        dateText.setCompoundDrawables(null, null, null, null);

        ViewGroup.LayoutParams layoutParams = dateText.getLayoutParams();
        if (layoutParams instanceof  RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).leftMargin = 0;
        }
    }

    /**
     * mimpCountText only acts as a switch here: when it is empty, the read count is hidden and the
     * like count shows no number, though its icon is still set. A likeCount of -1 leaves the like
     * text and icon as they were.
     */
    public void bind(@NonNull final MootArticleDetailFragmentView detailView, @NonNull final MootArticle article, boolean isLiked, int likeCount, @NonNull String mimpCountText) {
        if (detailView == null) {
            return;
        }

        String url = MediaUrlHelper.getFullUrl(article.getAuthorProfileImageUrl());
        // GIF pictures get a size query appended and go through loadTransformedImage; other
        // pictures go through loadCircularImage.
        if (ImageLoader.isGif(url)) {
            ImageLoader.loadTransformedImage(profileImage, url + "?type=sa150");
        } else {
            ImageLoader.loadCircularImage(profileImage, url);
        }

        profileImage.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                detailView.showUserProfile(article.getAuthorUserNo(), article.isMine());
            }
        });

        ArticleDetailFragmentView.setStaffIconResource(staffImage, article.getCafeMemberLevel());

        nicknameText.setText(article.getAuthorName());
        nicknameText.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                detailView.showUserProfile(article.getAuthorUserNo(), article.isMine());
            }
        });

        // With a shown level the label reads the level, a space, then the title, so level 5 and
        // title abc give "5 abc"; otherwise it reads " | abc".
        String isDisplayLevel = "";
        if (article.isAuthorDisplayLevel()) {
            isDisplayLevel = isDisplayLevel
                    + article.getAuthorLevel() + " ";
        } else {
            isDisplayLevel += " | ";
        }
        String authorTitle = isDisplayLevel + article.getAuthorUserTitle();
        levelText.setText(authorTitle);

        dateText.setText(article.getFormattedDate());

        if ("".equals(mimpCountText)) {
            readCountText.setVisibility(View.GONE);
        } else {
            readCountText.setVisibility(View.VISIBLE);
            readCountText.setText(TextFormatUtils.formatCount(detailView.getContext(), article.getReadCount()));
        }

        if (likeCount != -1) {
            if ("".equals(mimpCountText)) {
                likeCountText.setText("");
            } else {
                likeCountText.setText(TextFormatUtils.formatCount(detailView.getContext(), likeCount));
            }

            int resId = isLiked
                    ? R.drawable.cf_icon_like1_pressed
                    : R.drawable.cf_icon_like1_normal;
            likeCountText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }

        // The like click is wired even when likeCount is -1.
        likeCountText.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                detailView.toggleLike();
            }
        });

        // The comment count is always written, unlike the read count.
        commentCountText.setText(TextFormatUtils.formatCount(detailView.getContext(), article.getCommentCount()));
    }
}
