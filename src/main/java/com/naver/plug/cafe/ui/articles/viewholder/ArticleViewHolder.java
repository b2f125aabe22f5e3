/*
 * Holds the four text views of one article row, looked up once in the constructor, and bind fills
 * them from an Article each time the row is reused for another position.
 */
package com.naver.plug.cafe.ui.articles.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.ui.articles.ArticleHighlighter;
import com.naver.plug.cafe.util.DateFormatUtils;

/**
 * One row of a cafe article list: subject (with the search word highlighted), writer, date and
 * comment count.
 */
public class ArticleViewHolder {
    private final TextView titleView;
    private final TextView writerView;
    private final TextView dateView;
    private final TextView commentCountView;

    public ArticleViewHolder(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        writerView = (TextView) rootView.findViewById(R.id.writer_nickname);
        dateView = (TextView) rootView.findViewById(R.id.write_date);
        commentCountView = (TextView) rootView.findViewById(R.id.comment_count);
    }

    /**
     * The title goes through ArticleHighlighter with the search word and the SDK-wide highlight
     * color, the date goes through DateFormatUtils, and the comment count is written as a plain
     * decimal number.
     */
    public void bind(Context context, Article article, String word, String cafeType) {
        titleView.setText(ArticleHighlighter.highlight(article.subject, word, GlinkSdk.getInstance().highlightColor));
        writerView.setText(article.writerNickname);
        dateView.setText(DateFormatUtils.format(article.writeDate));
        commentCountView.setText(String.valueOf(article.commentCount));
    }
}
