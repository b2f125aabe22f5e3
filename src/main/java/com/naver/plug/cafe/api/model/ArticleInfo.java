package com.naver.plug.cafe.api.model;

/**
 * A cafe article's information.
 */
public class ArticleInfo {
}
