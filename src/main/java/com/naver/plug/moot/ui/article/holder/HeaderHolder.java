package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.ui.article.MootArticle;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

/** The top of a lounge post: its board, title, translation and (for the writer) delete. */
public class HeaderHolder {
    private final TextView boardView;
    private final TextView titleView;
    private final TextView translateView;
    private final View deleteView;

    public HeaderHolder(View itemView) {
        boardView = itemView.findViewById(R.id.menu_name);
        titleView = itemView.findViewById(R.id.subject);
        translateView = itemView.findViewById(R.id.article_translate);
        deleteView = itemView.findViewById(R.id.article_delete);
    }

    public void bind(final MootArticleDetailFragmentView view, MootArticle article) {
        if (view == null) {
            return;
        }
        boardView.setText(article.getBoardName());
        titleView.setText(article.getTitle2());
        translateView.setText(article.isTranslated() ? R.string.view_original : R.string.translation);
        translateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.togglePostTranslation();
            }
        });
        deleteView.setVisibility(article.isMine() ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.deletePost();
            }
        });
    }
}
