package com.naver.plug.cafe.api.requests.article.detail;

import com.naver.plug.cafe.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A comment of a cafe article, as the cafe API sends it. A reply names its root comment in
 * parentCommentNo; a root comment carries its first replies and their count.
 */
public class ArticleDetailOptions {
    public int commentNo;
    public int parentCommentNo;
    public boolean deleted;
    public boolean mine;
    public int replyCount;
    public int staffType;
    public String userIdNo;
    public String userName;
    public String userProfileImage;
    public String content;
    public String writeDateTime;
    public String contentId;
    public List<String> prefixes;
    public Map<String, String> mentions;
    public List<com.naver.plug.cafe.api.requests.comment.model.ArticleDetailOptions> replies;

    public boolean isReply() {
        return parentCommentNo > 0;
    }

    public boolean isActive() {
        return !deleted;
    }

    public String getContent() {
        return content;
    }

    /** Changes whenever the comment's text changes, so a translation of the old text is dropped. */
    public String getEditKey() {
        return deleted + content;
    }

    public String getContentId() {
        return contentId;
    }

    public List<String> getPrefixes() {
        return prefixes == null ? new ArrayList<String>() : prefixes;
    }

    public int getStaffType() {
        return staffType;
    }

    public String getWriteDateText() {
        return DateFormatUtils.format(writeDateTime);
    }

    public List<com.naver.plug.cafe.api.requests.comment.model.ArticleDetailOptions> getReplies() {
        return replies == null
                ? new ArrayList<com.naver.plug.cafe.api.requests.comment.model.ArticleDetailOptions>() : replies;
    }
}
