/*
 * Binds the top of a lounge post's detail screen. The constructor looks up the five views once,
 * and each bind writes the board name and title and sets the translate label from the article's
 * translated state. It also wires the translate, edit and delete taps back to the detail view, and
 * shows the edit and delete controls only for the viewer's own post.
 */
package com.naver.plug.moot.ui.article.holder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.write.model.WritingArticle;
import com.naver.plug.moot.ui.article.MootArticle;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

/** The top of a lounge post: its board, title, translation and (for the writer) delete. */
public class HeaderHolder {
    private final TextView boardView;
    private final TextView titleView;
    private final TextView translateView;
    private final View deleteView;
    private final View editView;

    public HeaderHolder(View itemView) {
        boardView = itemView.findViewById(R.id.menu_name);
        titleView = itemView.findViewById(R.id.subject);
        translateView = itemView.findViewById(R.id.article_translate);
        deleteView = itemView.findViewById(R.id.article_delete);
        editView = itemView.findViewById(R.id.article_edit);
    }

    public void bind(final MootArticleDetailFragmentView view, MootArticle article) {
        // With no detail view, bind returns early and leaves the texts, visibilities and listeners
        // from the last bind in place.
        if (view == null) {
            return;
        }
        boardView.setText(article.getBoardName());
        titleView.setText(article.getTitle());
        // The label follows isTranslated: a translated post offers the original, an untranslated
        // one offers translation. A tap only asks the view to toggle, so the label changes only
        // when bind runs again.
        translateView.setText(article.isTranslated() ? R.string.view_original : R.string.translation);
        translateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.togglePostTranslation();
            }
        });
        // Visibility is set on every bind, so a holder rebound to someone else's post hides the
        // control again. A gone view takes no taps even though its listener is still set.
        editView.setVisibility(article.isMine() ? View.VISIBLE : View.GONE);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The write tab opens with a WritingArticle built from the view's article id and
                // this article's board number.
                TabNavigator.openWrite(WritingArticle.newArticle(view.getArticleId(), article.getBoardNo()).build());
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
