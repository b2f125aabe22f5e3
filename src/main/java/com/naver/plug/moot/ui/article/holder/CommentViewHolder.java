/*
 * Binds one comment row: an indentation bar by depth, the author block, text with an optional
 * mention and translation, an attached image, and buttons for the menu, reply, translation and
 * more replies. bind runs applyIndent, bindWriter, bindContent and bindActions in turn and then
 * sets the divider. The steps set views in both branches of their checks because the same views
 * are bound again for other comments. Clicks are forwarded to the detail view, which opens
 * profiles, menus and replies or toggles translation; the translated text itself comes from the
 * TranslationState passed in.
 */
package com.naver.plug.moot.ui.article.holder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.ClickListener;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.cafe.util.TextFormatUtils;
import com.naver.plug.cafe.util.image.ImageLoader;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.moot.ui.article.MootArticleAdapter;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.moot.util.MootAccount;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

public class CommentViewHolder {
    /**
     * Comments deeper than this, depth 7 or more, get the mentioned author's name put before their
     * text.
     */
    private static final int MENTION_DEPTH_LIMIT = 6;

    private static final String EMPTY_TEXT = "";

    /**
     * Image type value that marks a comment image as a meme.
     */
    private static final String MEME_TYPE = "MEME";

    private final View itemView;

    private final ImageView profileImage;
    private final ImageView staffImage;

    private final TextView nicknameText;
    private final TextView levelText;
    private final TextView dateText;
    private final TextView contentText;

    private final View moreActions;
    private final TextView replyButton;
    private final TextView translateButton;
    private final View moreReplies;
    private final TextView moreRepliesText;
    private final View divider;
    private final View replyBar;
    private final RelativeLayout imageContainer;
    private final ImageView commentImage;
    private final ImageView memeIcon;
    private final ImageView gifIcon;

    public CommentViewHolder(View itemView) {
        this.itemView = itemView;

        profileImage = itemView.findViewById(R.id.writer_profile_image);
        staffImage = itemView.findViewById(R.id.staff_image);

        nicknameText = itemView.findViewById(R.id.writer_nickname);
        levelText = itemView.findViewById(R.id.writer_level);
        dateText = itemView.findViewById(R.id.write_date);
        contentText = itemView.findViewById(R.id.contents);
        moreActions = itemView.findViewById(R.id.more_actions);
        replyButton = itemView.findViewById(R.id.reply);
        translateButton = itemView.findViewById(R.id.translate);
        moreReplies = itemView.findViewById(R.id.more_replies);
        moreRepliesText = itemView.findViewById(R.id.more_replies_message);
        divider = itemView.findViewById(R.id.comment_divider);
        replyBar = itemView.findViewById(R.id.reply_bar);
        imageContainer = itemView.findViewById(R.id.layout_image_container);
        commentImage = itemView.findViewById(R.id.comment_image);
        memeIcon = itemView.findViewById(R.id.ico_meme);
        gifIcon = itemView.findViewById(R.id.ico_gif);
    }

    /**
     * Fills the more-replies string with the count and colours, in the theme's primary colour, the
     * first place the count's digits appear in it; for example 4 colours the first "4". If the
     * digits are not found, the text stays plain.
     */
    private CharSequence buildRepliesMoreText(int replyCount) {
        String text = GlinkSdk.getString(R.string.replies_more_view, new Object[]{replyCount});
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String countText = String.valueOf(replyCount);
        int start = text.indexOf(countText);
        if (start != -1) {
            int color = GlinkSdk.getTheme().primaryColor;
            builder.setSpan(new ForegroundColorSpan(color),
                    start, start + countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * A deleted comment shows only the deleted-comment string. Otherwise, at depth 7 or more with
     * a mentioned author, the name plus a space is put first and only the name is coloured; author
     * abc and text hi give "abc hi" with "abc" coloured. The body is the translated text when the
     * state says translated, else the original; a null body leaves only the mention, or nothing.
     */
    private CharSequence buildCommentText(@NonNull Comment comment,
                                          @NonNull MootArticleAdapter.TranslationState translationState) {
        if (comment.isDeleted()) {
            return GlinkSdk.getString(R.string.deleted_comment);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (comment.getDepth() > MENTION_DEPTH_LIMIT) {
            if (comment.getMentionCommentAuthor() != null) {
                ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(GlinkSdk.getTheme().primaryColor);
                int start = builder.length();
                builder.append(comment.getMentionCommentAuthor().getUserName());
                builder.append(" ");
                builder.setSpan(nameColorSpan, start, start + comment.getMentionCommentAuthor().getUserName().length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        String text;
        if (translationState.translated) {
            text = translationState.translatedText;
        } else {
            text = comment.getText();
        }

        if (text != null) {
            builder.append(text);
        }

        return builder;
    }

    /**
     * Depth 2 or more shows the reply bar with a left margin of (depth - 1) * 13 + 8 dp, so depth
     * 3 gives 34 dp; depth 1 or less hides it.
     */
    private void applyIndent(@NonNull Comment comment) {
        int indent = getDepth(comment);

        if (indent > 1) {
            replyBar.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) replyBar.getLayoutParams();
            layoutParams.leftMargin = DimensionUtil.dpToPx((indent - 1) * 13.0F + 8.0F);
            replyBar.setLayoutParams(layoutParams);
        } else {
            replyBar.setVisibility(View.GONE);
        }
    }

    /**
     * Profile and name clicks check deletion when the tap happens, so a deleted comment opens no
     * profile even though the listeners are set.
     */
    private void bindWriter(@NonNull final MootArticleDetailFragmentView detailView, @NonNull final Comment comment) {
        String url = MediaUrlHelper.getUrl(comment.getAuthorProfileImage(), MootAccount.USER_PROFILE);
        // The GIF test uses the profile-sized URL, but a GIF is loaded from the full URL plus a
        // size query instead.
        if (ImageLoader.isGif(url)) {
            ImageLoader.loadTransformedImage(profileImage, MediaUrlHelper.getFullUrl(comment.getAuthorProfileImage()) + "?type=sa150");
        } else {
            ImageLoader.loadCircularImage(profileImage, url);
        }

        profileImage.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (comment.isDeleted()) {
                    return;
                }

                detailView.showUserProfile(comment.getUserIdNo(), comment.isMine());
            }
        });

        if (comment.isDeleted()) {
            staffImage.setVisibility(View.GONE);
        } else {
            MootArticleDetailFragmentView.setStaffIconResource(staffImage, comment.getCafeMemberLevel());
        }

        nicknameText.setVisibility(comment.isDeleted() ? View.GONE : View.VISIBLE);
        // The name is written even when hidden, so the view never keeps a name from an earlier
        // comment.
        nicknameText.setText(comment.getUserName());
        nicknameText.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (comment.isDeleted()) {
                    return;
                }

                detailView.showUserProfile(comment.getUserIdNo(), comment.isMine());
            }
        });

        // The layout may lack a level label, so it is filled only when present. A missing author
        // counts as no shown level, giving " | " before the title.
        if (levelText != null) {
            String isDisplayLevel = EMPTY_TEXT;
            if (comment.getAuthor() != null && comment.getAuthor().isDisplayLevel()) {
                isDisplayLevel = EMPTY_TEXT
                        + comment.getAuthor().getLevel() + " ";
            } else {
                isDisplayLevel += " | ";
            }
            String authorTitle = isDisplayLevel + comment.getUserTitle();
            levelText.setText(authorTitle);
        }
        dateText.setText(comment.getFormattedDate());
    }

    private void bindContent(@NonNull MootArticleDetailFragmentView detailView,
                             @NonNull final Comment comment,
                             @NonNull MootArticleAdapter.TranslationState translationState) {
        // Deleted comments are drawn in gray4, others in gray7.
        int color = ContextCompat.getColor(detailView.getContext(),
                comment.isDeleted() ? R.color.gray4 : R.color.gray7);
        contentText.setTextColor(color);

        contentText.setText(buildCommentText(comment, translationState));

        // An image counts only if its full URL is non-empty, and it is then loaded at viewer size;
        // without one the container and the meme icon are hidden.
        if (hasImage(comment)) {
            imageContainer.setVisibility(View.VISIBLE);
            String imageUrl = MediaUrlHelper.getUrl(getFullImageUrl(comment), MootAccount.VIEWER_IMAGE);
            ImageLoader.loadImage(commentImage, imageUrl);

            if (isMemeImage(comment)) {
                memeIcon.setVisibility(View.VISIBLE);
            } else {
                memeIcon.setVisibility(View.GONE);
            }

            gifIcon.setVisibility(ImageLoader.isGif(imageUrl) ? View.VISIBLE : View.GONE);
        } else {
            imageContainer.setVisibility(View.GONE);
            memeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * isRootLevel receives bind's lastRoot argument. A reply bound at root level (reply true)
     * hides the menu and the reply button; the menu also needs the comment to be the user's own
     * and not deleted.
     */
    private void bindActions(@NonNull final MootArticleDetailFragmentView detailView,
                             @NonNull final Comment comment, boolean isRootLevel,
                             @NonNull MootArticleAdapter.TranslationState translationState) {
        boolean reply = isRootLevel && comment.isReply();

        moreActions.setVisibility(comment.isDeleted() || reply || !comment.isMine() ? View.GONE : View.VISIBLE);
        moreActions.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                detailView.showCommentMenu(view, comment);
            }
        });

        replyButton.setVisibility(comment.isDeleted() || reply ? View.GONE : View.VISIBLE);
        replyButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                detailView.openReplies(comment, true);
            }
        });

        // With a valid session and a live comment, the reply button gets a small dot drawable on
        // its right and the translate button appears; otherwise the dot is removed and translate
        // is hidden.
        boolean validSession = !comment.isDeleted() && GlinkSdk.hasValidSession();
        replyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                validSession ? R.drawable.oval_gray_2dp : 0, 0);
        replyButton.setTextColor(GlinkSdk.getTheme().primaryColor);
        translateButton.setTextColor(GlinkSdk.getTheme().primaryColor);

        translateButton.setVisibility(validSession ? View.VISIBLE : View.GONE);
        translateButton.setText(GlinkSdk.getString(translationState.translated
                ? R.string.view_original : R.string.translation));
        translateButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                detailView.toggleCommentTranslation(comment);
            }
        });

        // Root-level replies get do-nothing listeners on the row and the text so taps there are
        // handled without effect; for others the listeners are cleared because the views are
        // reused.
        if (reply) {
            ClickListener noOp = new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    // No Op
                }
            };
            itemView.setOnClickListener(noOp);
            contentText.setOnClickListener(noOp);
        } else {
            itemView.setOnClickListener(null);
            contentText.setOnClickListener(null);
        }

        // The count leaves out three replies, so the row appears only at root level with more than
        // three; 5 replies show 2. The text is written even when the row is hidden.
        int replyCount = comment.getReplyCount() - 3;
        moreReplies.setVisibility(!isRootLevel || replyCount <= 0 ? View.GONE : View.VISIBLE);
        moreRepliesText.setText(buildRepliesMoreText(replyCount));
        moreReplies.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                detailView.openReplies(comment, false);
            }
        });
    }

    private boolean hasImage(@NonNull Comment comment) {
        return !TextUtils.isEmpty(getFullImageUrl(comment));
    }

    /**
     * Returns null when there is no comment or no image; otherwise the full URL of the image.
     */
    private String getFullImageUrl(Comment comment) {
        if (comment == null || comment.getImage() == null) {
            return null;
        }
        return MediaUrlHelper.getFullUrl(comment.getImage().getImageUrl());
    }

    private int getDepth(@NonNull Comment comment) {
        return comment.getDepth();
    }

    /**
     * A meme needs a non-empty URL that does not contain ".gif" and an image type equal to MEME.
     */
    private boolean isMemeImage(@NonNull Comment comment){
        String url = getFullImageUrl(comment);
        return url != null && !url.isEmpty() &&
                !TextFormatUtils.contains(url, ".gif") && comment.getImage().getImageType().equals(MEME_TYPE);
    }

    /**
     * lastRoot is handed to bindActions as its root-level flag, and lastComment hides the divider
     * under the row.
     */
    public void bind(@NonNull final MootArticleDetailFragmentView detailView,
                     @NonNull final Comment comment,
                     final boolean lastComment,
                     final boolean lastRoot,
                     @NonNull MootArticleAdapter.TranslationState translationState) {
        if (detailView == null) {
            return;
        }

        applyIndent(comment);
        bindWriter(detailView, comment);
        bindContent(detailView, comment, translationState);
        bindActions(detailView, comment, lastRoot, translationState);

        divider.setVisibility(lastComment ? View.GONE : View.VISIBLE);
    }
}
