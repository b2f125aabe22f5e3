/*
 * Board picker listener that opens any picked board through
 * BoardArticlesController.openPickedBoard.
 */
package com.naver.plug.ui.article.individual.board;

import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.articles.BoardSelector;

/**
 * Stateless, so one shared instance opens every picked board.
 */
final class BoardOpenCallback implements BoardSelector.BoardSelectListener {
    /**
     * Created once when the class loads; getInstance hands out this same object every time.
     */
    private static final BoardOpenCallback INSTANCE = new BoardOpenCallback();

    private BoardOpenCallback() {
    }

    public static BoardSelector.BoardSelectListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onBoardSelected(Board board) {
        BoardArticlesController.openPickedBoard(board);
    }
}
