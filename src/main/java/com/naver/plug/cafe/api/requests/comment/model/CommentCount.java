package com.naver.plug.cafe.api.requests.comment.model;

import com.naver.plug.cafe.api.requests.article.detail.ArticleCounts;

/** The article's comment counts; exposeCount is how many the list can page through. */
public class CommentCount extends ArticleCounts {
    public int exposeCount;
}
