/*
 * Volley listener for search results. It takes the same steps as LoadPageListener: clear the rows
 * on the first page, take the server's paging and its has-next flag, append the rows from toRows,
 * then call notifyLoaded so the next search page can be requested.
 */
package com.naver.plug.moot.ui.articles;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

import java.util.List;

final class RefreshListener implements Response.Listener {
    private final BoardArticlesAdapter adapter;

    private RefreshListener(BoardArticlesAdapter adapter) {
        this.adapter = adapter;
    }

    public static Response.Listener create(BoardArticlesAdapter adapter) {
        return new RefreshListener(adapter);
    }

    @Override
    public void onResponse(Object response) {
        MootResponses.MootBoardPostsResponse typedResponse = (MootResponses.MootBoardPostsResponse) response;

        // Clearing before addAll makes a new search replace the old rows.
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
