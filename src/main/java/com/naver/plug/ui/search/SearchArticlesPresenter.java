/*
 * Declares the three calls the search screen makes on its mode's search presenter.
 */
package com.naver.plug.ui.search;

import android.view.View;
import android.widget.ListView;

public interface SearchArticlesPresenter {
    void init();

    void search(String query);

    void onItemClick(ListView listView, View view, int position, long id);
}
