/*
 * A lounge comment read from the API. Through null-safe getters it gives the screens its author's
 * name, picture and title, and a formatted date. isMine compares the author with LoginManager2's
 * member number.
 */
package com.naver.plug.moot.model.comment;

import com.naver.plug.cafe.util.DateFormatUtils;
import com.naver.plug.moot.login.LoginManager2;
import com.naver.plug.moot.model.User.LoungeUserProfile;

/**
 * A comment of a lounge post, as the lounge API sends it. A reply has a depth above 1 and names
 * the author of the comment it answers.
 */
public class Comment {
    private long commentNo;
    private long postNo;
    private long parentCommentNo;
    /**
     * With no depth given, the comment stays at 1 and counts as top level.
     */
    private int depth = 1;
    private int replyCount;
    private boolean deleted;
    private boolean forcedDeletion;
    private boolean userDeletion;
    private int cafeMemberLevel;
    private String text;
    private long createdAt;
    private LoungeUserProfile author;
    private LoungeUserProfile mentionCommentAuthor;
    private Image image;

    public static class Image {
        private String imageUrl;
        private String imageType;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getImageType() {
            return imageType;
        }
    }

    public long getCommentNo() {
        return commentNo;
    }

    public long getPostNo() {
        return postNo;
    }

    public long getParentCommentNo() {
        return parentCommentNo;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isReply() {
        // Depth 1 is a top-level comment; 2 and above are replies.
        return depth > 1;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isForcedDeletion() {
        return forcedDeletion;
    }

    public boolean isUserDeletion() {
        return userDeletion;
    }

    public void setUserDeletion(boolean userDeletion) {
        this.userDeletion = userDeletion;
    }

    public LoungeUserProfile getAuthor() {
        return author;
    }

    public LoungeUserProfile getMentionCommentAuthor() {
        return mentionCommentAuthor;
    }

    public String getAuthorProfileImage() {
        // This and the next two getters return null, not throw, when there is no author.
        return author == null ? null : author.getProfileImageUrl();
    }

    public String getUserIdNo() {
        // The number as text, e.g. 42 becomes "42".
        return author == null ? null : String.valueOf(author.getUserNo());
    }

    public String getUserName() {
        return author == null ? null : author.getUserName();
    }

    public String getUserTitle() {
        // Gives "" for both a missing author and a missing title, so callers never get null.
        return author == null || author.getUserTitle() == null ? "" : author.getUserTitle();
    }

    public boolean isMine() {
        // Compares with the number last given to LoginManager2.setLoginUserNo; with no author the
        // result is false.
        return author != null && author.getUserNo() == LoginManager2.getLoginUserNo();
    }

    public int getCafeMemberLevel() {
        return cafeMemberLevel;
    }

    public String getText() {
        return text;
    }

    public String getFormattedDate() {
        // createdAt goes to DateFormatUtils.formatDate unchanged.
        return DateFormatUtils.formatDate(createdAt);
    }

    public Image getImage() {
        return image;
    }
}
