/*
 * Contract for the two home-list presenters: setup, lifecycle, list taps, loading, visibility and
 * tracking of load occurrences.
 */
package com.naver.plug.ui.article.main;

import android.view.View;
import android.widget.ListView;

import com.naver.plug.cafe.ui.articles.ArticlesAdapter;

public interface ArticlesMainPresenter {
    void init();

    void onResume();

    void onPause();

    void onItemClick(ListView listView, View view, int position, long id);

    void loadArticles();

    void onVisible();

    void trackOccur(ArticlesAdapter.OccurType type);
}
