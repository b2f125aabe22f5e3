package com.naver.plug.cafe.api.requests.article.detail;

/**
 * How a cafe article is shown.
 */
public class ArticleDetailOptions {
}
