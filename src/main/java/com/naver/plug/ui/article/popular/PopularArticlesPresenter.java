/*
 * Contract for the popular list presenter: setup and list taps.
 */
package com.naver.plug.ui.article.popular;

import android.view.View;
import android.widget.ListView;

public interface PopularArticlesPresenter {
    void init();

    void onItemClick(ListView listView, View view, int position, long id);
}
