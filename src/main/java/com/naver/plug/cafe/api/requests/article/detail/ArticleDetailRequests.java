package com.naver.plug.cafe.api.requests.article.detail;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.cafe.api.model.ArticleInfo;
import com.naver.plug.cafe.api.requests.comment.CommentEventResponse;
import com.naver.plug.cafe.api.requests.comment.model.CommentPage;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestBuilder;

/**
 * The cafe API's article detail: the article, its comments by page, writing and deleting a
 * comment.
 */
public class ArticleDetailRequests {

    private static String articlePath(int articleId) {
        return "/cafe/" + GlinkSdk.getCafeId() + "/articles/" + articleId;
    }

    public static Request<ArticleInfo> article(int articleId) {
        return new RequestBuilder<ArticleInfo>().path(articlePath(articleId) + "/detail")
                .responseClass(ArticleInfo.class).toRequest();
    }

    /**
     * The article's root comments before the cursor (-1: the latest), or the replies of a comment
     * on one page (-1: the last).
     */
    public static Request<CommentPage> comments(int articleId, int commentNo, int cursor, int page) {
        RequestBuilder<CommentPage> builder = new RequestBuilder<CommentPage>()
                .path(articlePath(articleId) + "/comments").responseClass(CommentPage.class)
                .parameter("cursor", cursor).parameter("page", page);
        if (commentNo > 0) {
            builder.parameter("commentNo", commentNo);
        }
        return builder.toRequest();
    }

    /** A new comment, or with a parent comment a reply to it. */
    public static Request<CommentEventResponse> writeComment(int articleId, int parentCommentNo, String content) {
        return new RequestBuilder<CommentEventResponse>().method(1).path(articlePath(articleId) + "/comments")
                .parameter("parentCommentNo", parentCommentNo).parameter("content", content)
                .responseClass(CommentEventResponse.class).toRequest();
    }

    public static Request<CommentEventResponse> deleteComment(int articleId, int commentNo) {
        return new RequestBuilder<CommentEventResponse>().method(3)
                .path(articlePath(articleId) + "/comments/" + commentNo)
                .responseClass(CommentEventResponse.class).toRequest();
    }
}
