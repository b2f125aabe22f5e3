package com.naver.plug.cafe.api.requests.comment.model;

/** A comment as the comment requests answer it; the same as the article's comment. */
public class ArticleDetailOptions extends com.naver.plug.cafe.api.requests.article.detail.ArticleDetailOptions {
}
