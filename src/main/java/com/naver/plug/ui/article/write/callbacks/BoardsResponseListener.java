/*
 * Receives a Volley success response for the board list and hands it to
 * ArticleWriteHelper.onBoardsLoaded.
 */
package com.naver.plug.ui.article.write.callbacks;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class BoardsResponseListener implements Response.Listener {
    private final ArticleWriteHelper owner;

    private BoardsResponseListener(ArticleWriteHelper owner) {
        this.owner = owner;
    }

    public static Response.Listener create(ArticleWriteHelper owner) {
        return new BoardsResponseListener(owner);
    }

    @Override
    public void onResponse(Object response) {
        // The listener is raw and receives Object, so the cast expects a MootBoards; any other
        // type throws ClassCastException here.
        owner.onBoardsLoaded((MootResponses.MootBoards) response);
    }
}
