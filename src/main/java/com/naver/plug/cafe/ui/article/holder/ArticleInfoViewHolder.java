/*
 * Holds the views of an article's top section, looked up once from the row, and fills them from a
 * display model on each bind. Clicks are wired to the fragment view: translate calls its
 * translateArticle, edit opens the writer tab, and delete goes through the shared article actions.
 * Edit and delete show only when the model marks the article as the member's own.
 */
package com.naver.plug.cafe.ui.article.holder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.write.model.WritingArticle;
import com.naver.plug.cafe.ui.article.ArticleActions;
import com.naver.plug.cafe.ui.article.ArticleDisplayModel;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;

/** The top of a cafe article: its menu, subject, translation and (for the writer) delete. */
public class ArticleInfoViewHolder {
    private final TextView menuView;
    private final TextView subjectView;
    private final TextView translateView;
    private final View deleteView;
    private final View editView;

    public ArticleInfoViewHolder(View itemView) {
        menuView = (TextView) itemView.findViewById(R.id.menu_name);
        subjectView = (TextView) itemView.findViewById(R.id.subject);
        translateView = (TextView) itemView.findViewById(R.id.article_translate);
        deleteView = itemView.findViewById(R.id.article_delete);
        editView = itemView.findViewById(R.id.article_edit);
    }

    public void bind(final ArticleDetailFragmentView view, ArticleDisplayModel model) {
        // Without a fragment view nothing is bound, so the views keep whatever the last bind set.
        if (view == null) {
            return;
        }
        menuView.setText(model.getMenuName());
        subjectView.setText(model.getSubject());
        // While the model reports isShowingDetail the label offers view_original; otherwise it
        // offers translation.
        translateView.setText(model.isShowingDetail() ? R.string.view_original : R.string.translation);
        translateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.translateArticle();
            }
        });
        editView.setVisibility(model.isMine() ? View.VISIBLE : View.GONE);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The writer input is built from the article id and the model's menu id at click
                // time, not at bind time.
                TabNavigator.openWrite(WritingArticle.newArticle(view.getArticleId(), model.getMenuId()).build());
            }
        });
        deleteView.setVisibility(model.isMine() ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are replaced on each bind, so a click acts on the fragment view of the
                // latest bind.
                ArticleActions.deleteArticle(view.getContext(), view, view.getArticleId(), false);
            }
        });
    }
}
