/*
 * Builds the cafe API requests for an article's reaction, all on one path under the SDK's current
 * cafe id; each answer is a ReactionResult with the like count and whether the signed-in member
 * has reacted.
 */
package com.naver.plug.cafe.api.requests;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestBuilder;

/** The likes of a cafe article. */
public class ReactionRequests {

    public static class ReactionResult extends Response {
        public int count;
        public boolean isReacted;
    }

    /**
     * The cafe id is concatenated into the path when the request is built, not when it is sent.
     */
    private static RequestBuilder<ReactionResult> builder(int articleId) {
        return new RequestBuilder<ReactionResult>()
                .path("/cafe/" + GlinkSdk.getCafeId() + "/articles/" + articleId + "/reaction")
                .responseClass(ReactionResult.class);
    }

    public static Request<ReactionResult> reaction(int articleId) {
        return builder(articleId).toRequest();
    }

    /** Likes the article, or takes the like back. */
    public static Request<ReactionResult> react(int articleId, boolean like) {
        // Both directions share the path and differ only in the method code: 1 when liking, 3 when
        // taking the like back.
        return builder(articleId).method(like ? 1 : 3).toRequest();
    }
}
