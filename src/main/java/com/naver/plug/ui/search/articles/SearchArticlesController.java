/*
 * In cafe mode, feeds search words to an ArticlesAdapter bound to the screen's list and opens the
 * article at a tapped position. init must run before search, because search uses the adapter that
 * init creates.
 */
package com.naver.plug.ui.search.articles;

import android.view.View;
import android.widget.ListView;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.ui.search.SearchArticlesFragmentView;
import com.naver.plug.ui.search.SearchArticlesPresenter;

/**
 * Cafe mode: searches the cafe's articles by a word.
 */
public class SearchArticlesController implements SearchArticlesPresenter {
    private final SearchArticlesFragmentView fragmentView;
    private ArticlesAdapter articlesAdapter;

    private SearchArticlesController(SearchArticlesFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    public static SearchArticlesPresenter create(SearchArticlesFragmentView view) {
        return new SearchArticlesController(view);
    }

    @Override
    public void init() {
        articlesAdapter = new ArticlesAdapter(fragmentView.getContext());
        articlesAdapter.setLoadListener(new ArticlesAdapter.LoadListener() {
            @Override
            public void onArticlesLoaded(int menuId, Responses.ArticlesResponse response, PlugError error) {
                // Only failures are acted on; after a successful load the screen is left as the
                // adapter made it.
                if (error != null) {
                    fragmentView.showError(error);
                }
            }
        });
        articlesAdapter.bindListView(fragmentView.getListView());
    }

    @Override
    public void search(String query) {
        // Any error from an earlier search is hidden before the new one starts, and the load
        // listener shows a new error again if one occurs.
        fragmentView.hideError();
        articlesAdapter.search(query);
    }

    @Override
    public void onItemClick(ListView listView, View view, int position, long id) {
        // Opening is left to ArticlesAdapter, which reads the row at this position from the list.
        ArticlesAdapter.openArticleAt(listView, position);
    }
}
