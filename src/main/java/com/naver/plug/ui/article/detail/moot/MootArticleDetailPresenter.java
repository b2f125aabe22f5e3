package com.naver.plug.ui.article.detail.moot;

import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.ui.article.detail.ArticleScreenView;

/** The lounge post screen's work: the post, its comments, likes, translation, deleting. */
public interface MootArticleDetailPresenter extends ArticleScreenView.Presenter {
    void loadMoreComments();

    void toggleLike();

    void deleteComment(Comment comment);

    void deletePost();

    void togglePostTranslation();

    void toggleCommentTranslation(Comment comment);
}
