/*
 * Fills the article header row from an ArticleDisplayModel, plus counts and like state passed in
 * separately: writer avatar, staff badge, nickname, level, date, and read, like and comment
 * counts. The constructor looks up each child view once. bind then writes the values and attaches
 * click listeners that call back into the ArticleDetailFragmentView, which opens the writer's
 * profile or handles a like. When commentLock equals the empty string, the counts are hidden or
 * blanked instead of formatted.
 */
package com.naver.plug.cafe.ui.article.holder;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.article.detail.ArticleCounts;
import com.naver.plug.cafe.ui.article.ArticleDisplayModel;
import com.naver.plug.cafe.util.ClickListener;
import com.naver.plug.cafe.util.TextFormatUtils;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;
import com.yg.glide370.Glide;
import com.yg.glide370.request.target.BitmapImageViewTarget;

public class ArticleHeaderViewHolder {

    private final ImageView profileImageView;
    private final ImageView staffImageView;
    private final TextView nicknameView;
    private final TextView levelView;
    private final TextView dateView;
    private final TextView readCountView;
    private final TextView likeCountView;
    private final TextView commentsCountView;


    public ArticleHeaderViewHolder(View itemView) {
        profileImageView = (ImageView) itemView.findViewById(R.id.writer_profile_image);
        staffImageView = (ImageView) itemView.findViewById(R.id.staff_image);
        nicknameView = (TextView) itemView.findViewById(R.id.writer_nickname);
        levelView = (TextView) itemView.findViewById(R.id.writer_level);
        dateView = (TextView) itemView.findViewById(R.id.write_date);
        readCountView = (TextView) itemView.findViewById(R.id.read_count);
        likeCountView = (TextView) itemView.findViewById(R.id.like_count);
        commentsCountView = (TextView) itemView.findViewById(R.id.comments_count);
    }

    /**
     * bind does nothing when view is null, because the fragment view supplies the Context, the
     * Resources and every click target. The other arguments are used without null checks, except
     * contentsAttachment.
     */
    public void bind(final ArticleDetailFragmentView view,
                     final ArticleDisplayModel articleDisplayModel,
                     ArticleCounts contentsAttachment,
                     boolean liked,
                     final int likeCount,
                     final String commentLock) {
        if (view == null) {
            return;
        }

        // Loads the profile image as a Bitmap and, in an overridden setResource, wraps it in a
        // circular RoundedBitmapDrawable so the avatar is drawn round. The default profile
        // drawable shows while the image loads.
        Glide.with(view.getContext())
                .load(articleDisplayModel.getWriterProfileImage())
                .asBitmap()
                .placeholder(R.drawable.cf_img_pfdefault)
                .fitCenter()
                .into(new BitmapImageViewTarget(profileImageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(view.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        setDrawable(circularBitmapDrawable);
                    }
                });
        // The avatar and the nickname both call openUserProfile with the writer id and isMine, so
        // either one opens the same profile.
        profileImageView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                view.openUserProfile(articleDisplayModel.getWriterId(), articleDisplayModel.isMine());
            }
        });
        ArticleDetailFragmentView.setStaffIconResource(staffImageView, articleDisplayModel.getStaffType());
        nicknameView.setText(articleDisplayModel.getWriterNickname());
        nicknameView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                view.openUserProfile(articleDisplayModel.getWriterId(), articleDisplayModel.isMine());
            }
        });
        levelView.setText(articleDisplayModel.getWriterLevel());
        dateView.setText(articleDisplayModel.getWriteDate());
        // When commentLock equals the empty string, the read count is removed from the layout
        // entirely. Otherwise it is shown and formatted through TextFormatUtils.formatCount.
        if ("".equals(commentLock)){
            readCountView.setVisibility(View.GONE);
        }else{
            readCountView.setVisibility(View.VISIBLE);
            readCountView.setText(TextFormatUtils.formatCount(view.getContext(), articleDisplayModel.getReadCount()));
        }

        // A likeCount of -1 leaves the like text and icon as they were. The click listener below
        // is still attached in every case.
        if (likeCount != -1){
            likeCountView.setText("".equals(commentLock) ? "" : TextFormatUtils.formatCount(view.getContext(), likeCount));
            // The pressed drawable is used when liked is true and the normal one otherwise, placed
            // to the left of the text.
            int resId = liked ? R.drawable.cf_icon_like1_pressed : R.drawable.cf_icon_like1_normal;
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
        likeCountView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                view.onLikeClicked();
            }
        });

        // A null contentsAttachment leaves the comment count text untouched. With an empty-string
        // commentLock the text is cleared, but the view stays visible, unlike the read count.
        if (contentsAttachment != null) {
            if ("".equals(commentLock)){
                commentsCountView.setText("");
            }else{
                commentsCountView.setText(TextFormatUtils.formatCount(view.getContext(), contentsAttachment.comment));
            }
        }
    }

}
