package com.naver.plug.cafe.api.requests.comment;

import com.naver.plug.cafe.api.requests.comment.model.ArticleDetailOptions;
import com.naver.plug.cafe.api.requests.comment.model.CommentCount;
import com.naver.plug.core.api.Response;

/** The answer to writing or deleting a comment: the comment and the article's new counts. */
public class CommentEventResponse extends Response {
    public Result result;

    public static class Result {
        public ArticleDetailOptions comment;
        public CommentCount count;
    }
}
