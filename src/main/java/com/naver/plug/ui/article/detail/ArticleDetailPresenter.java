package com.naver.plug.ui.article.detail;

import com.naver.plug.cafe.api.requests.article.detail.ArticleDetailOptions;

/** The cafe article screen's work: the article, its comments, likes, translation. */
public interface ArticleDetailPresenter extends ArticleScreenView.Presenter {
    void requestComments(int cursor, int page);

    void toggleLike();

    void deleteComment(ArticleDetailOptions comment);

    void translateArticle();

    void translateComment(ArticleDetailOptions comment);
}
