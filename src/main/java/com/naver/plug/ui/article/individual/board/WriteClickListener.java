/*
 * Callback for the board write button; each click sends one click statistic for posting from a
 * board list. It holds no state, so the one eager instance serves every controller.
 */
package com.naver.plug.ui.article.individual.board;

import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.ui.articles.ArticleHighlighter;
import com.naver.plug.cafe.util.CafeStatistics;

final class WriteClickListener implements ArticleHighlighter.WriteClickCallback {
    private static final WriteClickListener INSTANCE = new WriteClickListener();

    private WriteClickListener() {
    }

    public static ArticleHighlighter.WriteClickCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onWriteClick() {
        CafeStatistics.sendClick(JackpotEvent.CLICK.ARTICLE_OTHERS_POST);
    }
}
