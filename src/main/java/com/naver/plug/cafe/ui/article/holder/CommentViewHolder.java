/*
 * Binds one comment or reply row: avatar, staff badge, nickname, date, content with mentions
 * substituted, and the links for more actions, reply, translate and "more replies". bind reads an
 * ArticleDetailOptions comment, an optional parent comment, a repliesView flag and the adapter's
 * ReplyState, and forwards every click to the ArticleDetailFragmentView. A deleted comment hides
 * its identity and actions and shows a fixed deleted message. Inside the replies view, a reply row
 * becomes clickable and opens its parent. Listeners are set or cleared on each bind, so a row can
 * be rebound to a different comment.
 */
package com.naver.plug.cafe.ui.article.holder;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Set;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.article.detail.ArticleDetailOptions;
import com.naver.plug.cafe.ui.article.ArticleDetailAdapter;
import com.naver.plug.cafe.util.ClickListener;
import com.naver.plug.cafe.util.TextFormatUtils;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;
import com.yg.glide370.Glide;
import com.yg.glide370.request.target.BitmapImageViewTarget;

public class CommentViewHolder {

    /**
     * The row root is kept so that bind can attach a click listener to the whole row for replies,
     * or clear it.
     */
    private final View itemView;

    private final ImageView profileImageView;
    private final ImageView staffImageView;
    private final TextView nicknameView;
    private final TextView writeDateView;

    private final TextView contentsView;
    private final View moreActionsView;
    private final TextView replyView;
    private final TextView translateView;
    private final View moreRepliesView;
    private final TextView moreRepliesMessageView;

    private final View commentDividerView;


    public CommentViewHolder(View itemView) {
        this.itemView = itemView;

        profileImageView = (ImageView) itemView.findViewById(R.id.writer_profile_image);
        staffImageView = (ImageView) itemView.findViewById(R.id.staff_image);
        nicknameView = (TextView) itemView.findViewById(R.id.writer_nickname);
        writeDateView = (TextView) itemView.findViewById(R.id.write_date);

        contentsView = (TextView) itemView.findViewById(R.id.contents);
        moreActionsView = itemView.findViewById(R.id.more_actions);
        replyView = (TextView) itemView.findViewById(R.id.reply);
        translateView = (TextView) itemView.findViewById(R.id.translate);
        moreRepliesView = itemView.findViewById(R.id.more_replies);
        moreRepliesMessageView = (TextView) itemView.findViewById(R.id.more_replies_message);

        commentDividerView = itemView.findViewById(R.id.comment_divider);
    }


    // Colors the count inside the "more replies" message, if it appears there.
    private CharSequence makeRepliesMoreText(int count) {
        // The message is formatted with the count, then the first occurrence of the count's digits
        // is spanned in the theme's primary color. For example, a count of 4 finds "4" and colors
        // it. If the formatted text lacks those digits, it is returned without color.
        String template = GlinkSdk.formatString(R.string.replies_more_view, new Object[]{count});
        SpannableStringBuilder s = new SpannableStringBuilder(template);
        String word = String.valueOf(count);
        int index = template.indexOf(word);
        if (index != -1) {
            ForegroundColorSpan span = new ForegroundColorSpan(GlinkSdk.getTheme().primaryColor);
            s.setSpan(span, index, index + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return s;
    }

    // Replaces each "@key" mention with its display text and colors it.
    private CharSequence makeContentText(ArticleDetailFragmentView
                                                 ArticleDetailFragmentView,
                                         ArticleDetailOptions comment,
                                         ArticleDetailAdapter.ReplyState replyState) {
        // A deleted comment skips mention handling and gets the fixed deleted-comment string.
        if (comment.deleted) {
            return GlinkSdk.getString(R.string.deleted_comment);
        }

        // When replyState.expanded is set, replyState.text is shown instead of the comment's own
        // content. The translate link's label in bind switches on the same flag.
        String content = replyState.expanded ? replyState.text : comment.getContent();

        SpannableStringBuilder s = new SpannableStringBuilder(content);

        // For each key in the mentions map, only the first "@key" in the builder is replaced. Each
        // search runs on the builder as already changed by earlier replacements. A mention that is
        // not found in the text is skipped.
        if (comment.mentions != null) {
            Set<String> mentions = comment.mentions.keySet();
            for (String mention : mentions) {
                String from = "@" + mention;
                String to = TextFormatUtils.formatMention(comment.mentions.get(mention));
                int index = TextUtils.indexOf(s, from);
                if (index != -1) {
                    s.replace(index, index + from.length(), to);
                    ForegroundColorSpan textColorSpan = new ForegroundColorSpan(ContextCompat.getColor(ArticleDetailFragmentView.getContext(), R.color.black2));
                    // The span covers the replacement's own length, so its end stays correct when
                    // the display text is longer or shorter than "@key".
                    if (to != null) {
                        s.setSpan(textColorSpan, index, index + to.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return s;
    }

    /**
     * The divider shows only in the replies view, when a parent comment is given and that parent
     * is not itself a reply.
     */
    private boolean isReplyVisible(ArticleDetailOptions parentComment, boolean repliesView) {
        return parentComment != null && repliesView && !parentComment.isReply();
    }

    /**
     * bind returns at once without a fragment view. comment and replyState are dereferenced
     * without checks, while parentComment may be null.
     */
    public void bind(final ArticleDetailFragmentView ArticleDetailFragmentView,
                     final ArticleDetailOptions comment,
                     final ArticleDetailOptions parentComment,
                     final boolean repliesView,
                     final ArticleDetailAdapter.ReplyState replyState) {
        if (ArticleDetailFragmentView == null) {
            return;
        }

        // Same circular-avatar target as the article header. Here the default profile drawable is
        // used only when loading fails, not as a placeholder.
        Glide.with(ArticleDetailFragmentView.getContext())
                .load(comment.userProfileImage)
                .asBitmap()
                .error(R.drawable.cf_img_pfdefault)
                .fitCenter()
                .into(new BitmapImageViewTarget(profileImageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(ArticleDetailFragmentView.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        setDrawable(circularBitmapDrawable);
                    }
                });
        profileImageView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The listener is attached even for deleted comments but does nothing for them, so
                // tapping a deleted comment's avatar or nickname has no effect.
                if (!comment.deleted){
                    ArticleDetailFragmentView.openUserProfile(comment.userIdNo, comment.mine);
                }
            }
        });
        if (comment.deleted) {
            staffImageView.setVisibility(View.GONE);
        }
        else {
            ArticleDetailFragmentView.setStaffIconResource(staffImageView, comment.getStaffType());
        }
        // The nickname text is still set for deleted comments; only its visibility hides it.
        nicknameView.setVisibility(comment.deleted ? View.GONE : View.VISIBLE);
        nicknameView.setText(comment.userName);
        nicknameView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (!comment.deleted){
                    ArticleDetailFragmentView.openUserProfile(comment.userIdNo, comment.mine);
                }
            }
        });
        writeDateView.setText(comment.getWriteDateText());

        // Deleted comments get gray4 content text, and live comments gray7.
        int textColor = ContextCompat.getColor(ArticleDetailFragmentView.getContext(),
                comment.deleted ? R.color.gray4 : R.color.gray7);
        contentsView.setTextColor(textColor);
        contentsView.setText(makeContentText(ArticleDetailFragmentView, comment, replyState));

        // A comment counts as a reply here only inside the replies view. Elsewhere, replies get
        // the same actions as top-level comments.
        boolean isReply = repliesView && comment.isReply();
        // More actions appear only for the reader's own comments that are neither deleted nor
        // replies.
        moreActionsView.setVisibility(comment.mine && !comment.deleted
                && !isReply ? View.VISIBLE : View.GONE);
        moreActionsView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                ArticleDetailFragmentView.showMoreActions(v, comment);
            }
        });

        replyView.setVisibility(!comment.deleted && !isReply ? View.VISIBLE : View.GONE);
        replyView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // The reply link calls openReplies with true; the more-replies link below passes
                // false.
                ArticleDetailFragmentView.openReplies(comment, true);
            }
        });

        // showDivider drives both the dot drawable to the right of the reply link and the
        // translate link itself. The separator therefore appears only when a live comment can be
        // translated.
        boolean showDivider = !comment.deleted && GlinkSdk.isTranslateEnabled();
        replyView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                showDivider ? R.drawable.oval_gray_2dp : 0, 0);

        translateView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        translateView.setText(replyState.expanded ?
                GlinkSdk.getString(R.string.view_original) : GlinkSdk.getString(R.string.translation));
        translateView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                ArticleDetailFragmentView.translate(comment);
            }
        });

        // In the replies view, tapping the row or its content opens the parent through
        // parentCommentNo. Otherwise both listeners are cleared, so a row bound earlier to a reply
        // keeps no stale handler.
        if (isReply) {
            ClickListener listener = new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    ArticleDetailFragmentView.openComment(comment.parentCommentNo, false);
                }
            };
            itemView.setOnClickListener(listener);
            contentsView.setOnClickListener(listener);
        }
        else {
            itemView.setOnClickListener(null);
            contentsView.setOnClickListener(null);
        }

        // Replies beyond the first three count as "more". For example, replyCount 5 gives 2 and
        // shows the link in the replies view, while replyCount 3 gives 0 and hides it. The message
        // text is set even when the link is hidden.
        int repliesMoreCount = comment.replyCount - 3;
        moreRepliesView.setVisibility(repliesView && repliesMoreCount > 0 ? View.VISIBLE : View.GONE);
        moreRepliesMessageView.setText(makeRepliesMoreText(repliesMoreCount));
        moreRepliesView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                ArticleDetailFragmentView.openReplies(comment, false);
            }
        });

        commentDividerView.setVisibility(isReplyVisible(parentComment, repliesView) ? View.VISIBLE : View.GONE);
    }

}
