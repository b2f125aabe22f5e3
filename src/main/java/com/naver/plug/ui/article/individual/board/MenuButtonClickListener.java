/*
 * Opens the board picker of the controller it was created for when the header's menu list button
 * is clicked.
 */
package com.naver.plug.ui.article.individual.board;

import android.view.View;

final class MenuButtonClickListener implements View.OnClickListener {
    private final BoardArticlesController controller;

    private MenuButtonClickListener(BoardArticlesController controller) {
        this.controller = controller;
    }

    public static View.OnClickListener create(BoardArticlesController controller) {
        return new MenuButtonClickListener(controller);
    }

    @Override
    public void onClick(View v) {
        controller.showBoardSelector();
    }
}
