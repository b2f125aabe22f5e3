/*
 * Click listener that passes each clicked view to its ArticlesMainListPresenter through
 * access$4900.
 */
package com.naver.plug.ui.article.main.list;

import android.view.View;

final class MenuListClickListener implements View.OnClickListener {
    private final ArticlesMainListPresenter presenter;

    private MenuListClickListener(ArticlesMainListPresenter presenter) {
        this.presenter = presenter;
    }

    public static View.OnClickListener create(ArticlesMainListPresenter presenter) {
        return new MenuListClickListener(presenter);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is handed on unchanged.
        ArticlesMainListPresenter.access$4900(presenter, v);
    }
}
