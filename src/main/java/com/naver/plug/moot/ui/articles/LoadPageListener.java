/*
 * Volley listener for a board page that applies the response to the adapter's shared state. It
 * clears the rows only for the first page so later pages append, takes the server's paging as the
 * cursor for the next request, and sets noMorePages from it. It then appends the rows and calls
 * notifyLoaded, which releases pendingRequest.
 */
package com.naver.plug.moot.ui.articles;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

import java.util.List;

final class LoadPageListener implements Response.Listener {
    private final BoardArticlesAdapter adapter;

    private LoadPageListener(BoardArticlesAdapter adapter) {
        this.adapter = adapter;
    }

    public static Response.Listener create(BoardArticlesAdapter adapter) {
        return new LoadPageListener(adapter);
    }

    @Override
    public void onResponse(Object response) {
        // The response must be a board posts response, or the cast throws.
        MootResponses.MootBoardPostsResponse typedResponse = (MootResponses.MootBoardPostsResponse) response;

        if (adapter.firstPage) {
            adapter.clear();
        }

        adapter.paging = typedResponse.paging;

        adapter.firstPage = false;
        adapter.noMorePages = !typedResponse.paging.hasNextPage();

        final List<BoardArticlesAdapter.PostRow> rows = adapter.toRows(typedResponse);
        adapter.addAll(rows);

        adapter.notifyLoaded(typedResponse, null);
    }
}
