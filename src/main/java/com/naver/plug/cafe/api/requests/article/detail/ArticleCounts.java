package com.naver.plug.cafe.api.requests.article.detail;

/** An article's counts: all its comments. */
public class ArticleCounts {
    public int comment;
}
