package com.naver.plug.cafe.api.model;

import com.naver.plug.cafe.api.ArticleApi;

/** An article as the cafe API reads it; the same as {@link ArticleApi.ArticleInfo}. */
public class ArticleInfo extends ArticleApi.ArticleInfo {
}
