package com.naver.plug.ui.article.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.model.ArticleInfo;
import com.naver.plug.cafe.api.requests.article.detail.ArticleDetailOptions;
import com.naver.plug.cafe.ui.article.ArticleDetailAdapter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.ui.dialog.AlertDialogFragmentView;

/**
 * The cafe article screen: the article with its comments, or (opened on a comment) that comment
 * with all its replies. A comment bar at the bottom writes a comment or a reply.
 */
public class ArticleDetailFragmentView extends ArticleScreenView {
    private int articleId;
    private ArticleInfo articleInfo;
    private ArticleDetailOptions comment;
    private boolean scrollToTop;
    private ArticleDetailPresenter presenter;

    public ArticleDetailFragmentView(Context context) {
        super(context);
    }

    public static ArticleDetailFragmentView newInstance(Context context, int articleId, ArticleInfo articleInfo,
                                                        ArticleDetailOptions comment, boolean scrollToTop) {
        ArticleDetailFragmentView view = new ArticleDetailFragmentView(context);
        view.articleId = articleId;
        view.articleInfo = articleInfo;
        view.comment = comment;
        view.scrollToTop = scrollToTop;
        return view;
    }

    /** Shows the staff mark for a member of the staff (type above 0). */
    public static void setStaffIconResource(ImageView imageView, int staffType) {
        imageView.setImageResource(R.drawable.cf_icon_staff);
        imageView.setVisibility(staffType > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Presenter createPresenter() {
        presenter = ArticleDetailFragmentImpl.create(this);
        return presenter;
    }

    public int getArticleId() {
        return articleId;
    }

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }

    /** The comment whose replies this screen shows, or null for the article. */
    public ArticleDetailOptions getComment() {
        return comment;
    }

    public boolean isScrollToTop() {
        return scrollToTop;
    }

    public void requestComments(int cursor, int page) {
        presenter.requestComments(cursor, page);
    }

    public void openUserProfile(String userId, boolean mine) {
        TabNavigator.openProfile(userId, !mine);
    }

    public void onLikeClicked() {
        presenter.toggleLike();
    }

    /** The own comment's actions: deleting it, after a confirm. */
    public void showMoreActions(View anchor, final ArticleDetailOptions comment) {
        AlertDialogFragmentView.createConfirm(getContext(), getString(R.string.comment_delete))
                .setOnConfirmListener(new AlertDialogFragmentView.OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        presenter.deleteComment(comment);
                    }
                }).show();
    }

    public void openReplies(ArticleDetailOptions comment, boolean writeReply) {
        TabNavigator.openArticleDetail(articleId, articleInfo, comment, writeReply);
    }

    public void translate(ArticleDetailOptions comment) {
        presenter.translateComment(comment);
    }

    public void translateArticle() {
        presenter.translateArticle();
    }

    /** Opens the replies of the comment with this number. */
    public void openComment(int commentNo, boolean writeReply) {
        ArticleDetailOptions parent = ((ArticleDetailAdapter) getListAdapter()).getComment(commentNo);
        if (parent != null) {
            openReplies(parent, writeReply);
        }
    }

    public void hideToolbar() {
        hideKeyboard();
    }
}
