/*
 * Item click listener that forwards every tap, with all four arguments, to
 * ArticlesMainController.onPopularItemClick.
 */
package com.naver.plug.ui.article.main.menu;

import android.view.View;
import android.widget.AdapterView;

final class PopularItemClickListener implements AdapterView.OnItemClickListener {
    private final ArticlesMainController controller;

    private PopularItemClickListener(ArticlesMainController controller) {
        this.controller = controller;
    }

    public static AdapterView.OnItemClickListener create(ArticlesMainController controller) {
        return new PopularItemClickListener(controller);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent list and position go on unchanged.
        controller.onPopularItemClick(parent, view, position, id);
    }
}
