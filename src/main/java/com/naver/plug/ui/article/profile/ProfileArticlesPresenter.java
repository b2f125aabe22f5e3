package com.naver.plug.ui.article.profile;

import android.view.View;
import android.widget.ListView;

/**
 * What a list of a member's articles (one tab of the profile) asks of its presenter. The cafe
 * presenter reloads with reload, the lounge presenter with refresh.
 */
public interface ProfileArticlesPresenter {

    void initialize();

    void onItemClick(ListView listView, View view, int position, long id);

    default void reload() {
        refresh();
    }

    default void refresh() {
    }
}
