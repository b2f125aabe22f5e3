/*
 * Contract between the board fragment and its two presenters: setup, lifecycle, list taps and
 * loading.
 */
package com.naver.plug.ui.article.individual;

import android.view.View;
import android.widget.ListView;

public interface IndividualArticlesPresenter {
    void init();

    void onResume();

    void onPause();

    void onItemClick(ListView listView, View view, int position, long id);

    void loadPosts();
}
