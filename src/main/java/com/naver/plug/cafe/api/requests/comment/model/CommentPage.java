package com.naver.plug.cafe.api.requests.comment.model;

import com.naver.plug.core.api.Response;

import java.util.List;

/**
 * One page of comments. An article's page holds root comments, each with its first replies, and
 * the cursor of the page before it. A comment's page holds its replies (parent) by page number.
 */
public class CommentPage extends Response {
    public CommentCount count;
    public List<ArticleDetailOptions> commentList;
    public ArticleDetailOptions parent;
    public PageModel pageModel;
    public int nextCursor;

    public static class PageModel {
        public int prevPage;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public List<ArticleDetailOptions> getThreadedComments() {
        return commentList;
    }
}
