/*
 * Delivers a post request's Volley success result to ArticleWriteHelper.onPostResponse.
 */
package com.naver.plug.ui.article.write.callbacks;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class PostResponseListener implements Response.Listener {
    private final ArticleWriteHelper owner;

    private PostResponseListener(ArticleWriteHelper owner) {
        this.owner = owner;
    }

    public static Response.Listener create(ArticleWriteHelper owner) {
        return new PostResponseListener(owner);
    }

    @Override
    public void onResponse(Object response) {
        // The listener is raw, so the Object is cast to MootBoardPostResponse; a response of
        // another type throws ClassCastException before the owner sees it.
        owner.onPostResponse((MootResponses.MootBoardPostResponse) response);
    }
}
