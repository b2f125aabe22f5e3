/*
 * Binds a placeholder row for a removed comment: it indents the reply bar by depth the same way as
 * the full comment row, shows a message saying who removed the comment, and hides the divider on
 * the last row.
 */
package com.naver.plug.moot.ui.article.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

public class DeletedCommentHolder {

    private final TextView contentText;
    private final View divider;
    private final View replyBar;

    public DeletedCommentHolder(@NonNull View itemView) {
        contentText = itemView.findViewById(R.id.contents);
        divider = itemView.findViewById(R.id.comment_divider);
        replyBar = itemView.findViewById(R.id.reply_bar);
    }

    private void applyIndent(@NonNull Comment comment) {
        int indent = getDepth(comment);

        // Same rule as the comment row: depth 3 gives a 34 dp margin, and depth 1 or less hides
        // the bar.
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
     * isDeleted or a forced deletion is checked first, so a comment that is both deleted and
     * user-deleted shows the admin message. A comment matching none of the flags shows an empty
     * string.
     */
    private String getDeletionText(@NonNull Comment comment) {
        int stringResId;
        if (comment.isDeleted() || comment.isForcedDeletion()) {
            stringResId = R.string.comment_deletion_by_admin;
        } else if (comment.isUserDeletion()) {
            stringResId = R.string.comment_deletion_by_user;
        } else {
            return "";
        }

        return GlinkSdk.getString(stringResId);
    }

    private int getDepth(@NonNull Comment comment) {
        return comment.getDepth();
    }

    public void bind(@NonNull MootArticleDetailFragmentView detailView,
                     @NonNull final Comment comment,
                     final boolean last) {
        if (detailView == null) {
            return;
        }

        applyIndent(comment);
        contentText.setText(getDeletionText(comment));
        // Only the last row in the list drops its divider.
        divider.setVisibility(last ? View.GONE : View.VISIBLE);
    }
}
