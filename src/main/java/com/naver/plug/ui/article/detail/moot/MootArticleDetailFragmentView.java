/*
 * Holds the arguments of one lounge post screen and turns taps on its rows into presenter calls,
 * navigation or confirm dialogs. newInstance fills articleId, memberNo, comment and scrollToTop.
 * The presenter's constructor reads getComment, so these fields must be set before createPresenter
 * runs. A null comment gives the post screen and a non-null one gives the reply screen. Deletions
 * pass through a confirm dialog before they reach the presenter.
 */
package com.naver.plug.ui.article.detail.moot;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.LinkUtil;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.moot.ui.article.MootArticleAdapter;
import com.naver.plug.moot.ui.article.holder.SnippetHolder;
import com.naver.plug.moot.ui.article.holder.VoteHolder;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;
import com.naver.plug.ui.article.detail.ArticleScreenView;
import com.naver.plug.ui.dialog.AlertDialogFragmentView;

/**
 * The lounge post screen: the post with its comments, or (opened on a comment) that comment with
 * its replies. A comment bar at the bottom writes a comment or a reply.
 */
public class MootArticleDetailFragmentView extends ArticleScreenView
        implements SnippetHolder.SnippetClickListener, VoteHolder.VoteCallback {
    private int articleId;
    /**
     * Zero when the screen is opened through the short newInstance; openReplies passes it on to
     * the reply screen.
     */
    private int memberNo;
    private Comment comment;
    /**
     * Only stored here and exposed through isScrollToTop.
     */
    private boolean scrollToTop;
    private MootArticleDetailPresenter presenter;

    public MootArticleDetailFragmentView(Context context) {
        super(context);
    }

    public static MootArticleDetailFragmentView newInstance(Context context, int articleId) {
        // Post screen with member number zero, no comment and no scroll to top.
        return newInstance(context, articleId, 0, null, false);
    }

    public static MootArticleDetailFragmentView newInstance(Context context, int articleId, int memberNo,
                                                            Comment comment, boolean scrollToTop) {
        MootArticleDetailFragmentView view = new MootArticleDetailFragmentView(context);
        view.articleId = articleId;
        view.memberNo = memberNo;
        view.comment = comment;
        view.scrollToTop = scrollToTop;
        return view;
    }

    public static void setStaffIconResource(ImageView imageView, int staffType) {
        ArticleDetailFragmentView.setStaffIconResource(imageView, staffType);
    }

    @Override
    protected Presenter createPresenter() {
        // The typed reference is kept because the action methods below call
        // MootArticleDetailPresenter methods that the base Presenter does not declare.
        presenter = MootArticleDetailFragmentImpl.create(this);
        return presenter;
    }

    public int getArticleId() {
        return articleId;
    }

    public int getMemberNo() {
        return memberNo;
    }

    /** The comment whose replies this screen shows, or null for the post. */
    public Comment getComment() {
        return comment;
    }

    public boolean isScrollToTop() {
        return scrollToTop;
    }

    public void loadMoreComments() {
        presenter.loadMoreComments();
    }

    public void onNotSupportedItemClick() {
        showToast(R.string.not_supported_content);
    }

    public void showUserProfile(String userNo, boolean mine) {
        // The profile is opened with the inverse of mine as its second argument.
        TabNavigator.openProfile(userNo, !mine);
    }

    public void toggleLike() {
        presenter.toggleLike();
    }

    /** Before the viewer opens over it, the screen lets go of the keyboard. */
    public void onPhotoClicked() {
        hideKeyboard();
    }

    public void onMediaClick() {
        // Media taps take the same path as photo taps and release the keyboard.
        onPhotoClicked();
    }

    /** The own comment's actions: deleting it, after a confirm. */
    public void showCommentMenu(View anchor, final Comment comment) {
        // Nothing reaches the presenter unless the confirm listener fires for this comment.
        AlertDialogFragmentView.createConfirm(getContext(), getString(R.string.comment_delete))
                .setOnConfirmListener(new AlertDialogFragmentView.OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        presenter.deleteComment(comment);
                    }
                }).show();
    }

    public void openReplies(Comment comment, boolean writeReply) {
        // Opens the reply screen for the same article and member number; writeReply is passed
        // through unchanged.
        TabNavigator.openReplies(articleId, memberNo, comment, writeReply);
    }

    public void toggleCommentTranslation(Comment comment) {
        presenter.toggleCommentTranslation(comment);
    }

    public void togglePostTranslation() {
        presenter.togglePostTranslation();
    }

    /** Deletes the own post, after a confirm. */
    public void deletePost() {
        AlertDialogFragmentView.createConfirm(getContext(), getString(R.string.delete_confirm_message))
                .setOnConfirmListener(new AlertDialogFragmentView.OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        // The delete request is sent only from the confirm listener.
                        presenter.deletePost();
                    }
                }).show();
    }

    @Override
    public void onSnippetClick(Post.Content.Snippet snippet) {
        // The snippet's URL is handed to LinkUtil as it is.
        LinkUtil.openUrl(getContext(), snippet.getUrl());
    }

    /**
     * The cast holds because the presenter installed a MootArticleAdapter as this list's adapter.
     * A vote is answered here by refreshing the list.
     */
    @Override
    public void requestVote(MootArticleDetailFragmentView view, long postNo, Post.Content.Poll poll,
                            Post.Content.Poll.Subject subject) {
        ((MootArticleAdapter) getListAdapter()).refresh();
    }
}
