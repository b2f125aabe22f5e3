/*
 * In lounge mode, runs each search by setting the query on a BoardArticlesAdapter bound to the
 * screen's list. It shows any load error and opens a post when a post row is tapped. init must
 * come before search, which uses the adapter that init creates.
 */
package com.naver.plug.ui.search.board;

import android.view.View;
import android.widget.ListView;

import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.ui.articles.BoardArticlesAdapter;
import com.naver.plug.ui.search.SearchArticlesFragmentView;
import com.naver.plug.ui.search.SearchArticlesPresenter;

/**
 * Lounge mode: searches the lounge's posts by a word.
 */
public class SearchBoardArticlesController implements SearchArticlesPresenter {
    private final SearchArticlesFragmentView fragmentView;
    private BoardArticlesAdapter boardAdapter;

    private SearchBoardArticlesController(SearchArticlesFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    public static SearchArticlesPresenter create(SearchArticlesFragmentView view) {
        return new SearchBoardArticlesController(view);
    }

    @Override
    public void init() {
        boardAdapter = new BoardArticlesAdapter(fragmentView.getContext());
        boardAdapter.setLoadCallback(new BoardArticlesAdapter.LoadCallback() {
            @Override
            public void onLoadResult(MootResponses.MootBoardPostsResponse response, PlugError error) {
                if (error != null) {
                    // Only failures reach the screen; results are left to the adapter.
                    fragmentView.showError(error);
                }
            }
        });
        boardAdapter.bindListView(fragmentView.getListView());
    }

    @Override
    public void search(String query) {
        fragmentView.hideError();
        // Each search sets the adapter's menu and query together, with Menu(0) as the menu.
        boardAdapter.setMenu(new Menu(0), query);
    }

    @Override
    public void onItemClick(ListView listView, View view, int position, long id) {
        // Taps on rows that are not PostRow are ignored. For a post row, its post number is cast
        // to int before it goes to TabNavigator.
        if (listView.getItemAtPosition(position) instanceof BoardArticlesAdapter.PostRow) {
            TabNavigator.openArticle((int) ((BoardArticlesAdapter.PostRow) listView.getItemAtPosition(position)).post.getPostNo());
        }
    }
}
