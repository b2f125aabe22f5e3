/*
 * Adapts the board selector's listener to ArticleWriteHelper, passing each chosen Board straight
 * to the owner's onBoardSelected with no filtering of its own.
 */
package com.naver.plug.ui.article.write.callbacks;

import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.articles.BoardSelector;

final class BoardSelectCallback implements BoardSelector.BoardSelectListener {
    private final ArticleWriteHelper owner;

    private BoardSelectCallback(ArticleWriteHelper owner) {
        this.owner = owner;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static BoardSelector.BoardSelectListener create(ArticleWriteHelper owner) {
        return new BoardSelectCallback(owner);
    }

    @Override
    public void onBoardSelected(Board board) {
        owner.onBoardSelected(board);
    }
}
