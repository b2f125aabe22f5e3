package com.naver.plug.ui.article.detail.moot;

import com.naver.plug.moot.model.comment.Comment;

/** The lounge post screen's work: the post, its comments, likes, translation, deleting. */
public interface MootArticleDetailPresenter {
    void start();

    void loadMoreComments();

    void toggleLike();

    void writeComment(String text);

    void deleteComment(Comment comment);

    void deletePost();

    void togglePostTranslation();

    void toggleCommentTranslation(Comment comment);

    void finish();
}
