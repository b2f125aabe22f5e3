/*
 * Sets up the popular articles list in a single init call. The back button is always shown and the
 * write button is hidden. A new ArticlesAdapter is bound to the list and the swipe refresh before
 * its popular load starts.
 */
package com.naver.plug.ui.article.popular;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articles.ArticleHighlighter;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;

/**
 * The full list of popular articles, with pull to refresh.
 */
public class PopularArticlesPresenterImpl implements PopularArticlesPresenter {
    private final PopularArticlesFragmentView fragmentView;

    private PopularArticlesPresenterImpl(PopularArticlesFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    public static PopularArticlesPresenter create(PopularArticlesFragmentView view) {
        return new PopularArticlesPresenterImpl(view);
    }

    @Override
    public void init() {
        ArticleHighlighter.bindBackButton(fragmentView.findViewById(R.id.back), true);
        fragmentView.findViewById(R.id.article_write).setVisibility(View.GONE);
        // Only the list and refresh bindings keep the adapter; this presenter holds no reference
        // to it and never registers it on the bus.
        ArticlesAdapter articlesAdapter = new ArticlesAdapter(fragmentView.getContext());
        articlesAdapter.bindListView(fragmentView.getListView());
        articlesAdapter.bindRefresh((SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout), fragmentView);
        articlesAdapter.loadPopular();
    }

    @Override
    public void onItemClick(ListView listView, View view, int position, long id) {
        // ArticlesAdapter.openArticleAt opens the tapped article, given the list and the position.
        ArticlesAdapter.openArticleAt(listView, position);
    }
}
