/*
 * Listener that forwards each touch intercepted by a HorizontalListView to its
 * ArticlesMainListPresenter.
 */
package com.naver.plug.ui.article.main.list;

import com.naver.plug.cafe.ui.widget.HorizontalListView;

final class CustomTouchListener implements HorizontalListView.OnCustomTouchListener {
    private final ArticlesMainListPresenter presenter;

    private CustomTouchListener(ArticlesMainListPresenter presenter) {
        this.presenter = presenter;
    }

    public static HorizontalListView.OnCustomTouchListener create(ArticlesMainListPresenter presenter) {
        return new CustomTouchListener(presenter);
    }

    @Override
    public void onInterceptTouch() {
        // Calls access$4600 with the presenter held since creation.
        ArticlesMainListPresenter.access$4600(presenter);
    }
}
