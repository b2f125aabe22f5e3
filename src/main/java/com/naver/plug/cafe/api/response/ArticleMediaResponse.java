package com.naver.plug.cafe.api.response;

import com.naver.plug.core.api.Response;

/**
 * A page of a cafe's article media.
 */
public class ArticleMediaResponse extends Response {
}
