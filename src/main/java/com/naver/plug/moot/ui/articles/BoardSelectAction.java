/*
 * Runnable paired with a board name in the board dialog's items; it passes the board to the
 * listener if there is one, then records the board number as a recent board.
 */
package com.naver.plug.moot.ui.articles;

import android.content.Context;

import com.naver.plug.cafe.util.MemberUtil;
import com.naver.plug.moot.model.lounge.Board;

final class BoardSelectAction implements Runnable {
    private final BoardSelector.BoardSelectListener listener;
    private final Board board;
    private final Context context;

    private BoardSelectAction(BoardSelector.BoardSelectListener listener, Board board, Context context) {
        this.listener = listener;
        this.board = board;
        this.context = context;
    }

    public static Runnable create(BoardSelector.BoardSelectListener listener, Board board, Context context) {
        return new BoardSelectAction(listener, board, context);
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onBoardSelected(board);
        }

        // The board is recorded even without a listener; its long board number is cast to int.
        MemberUtil.addRecentBoard(context, (int) board.getBoardNo());
    }
}
