package com.naver.plug.ui.article.detail.cafe;

import com.naver.plug.cafe.ui.input.CommentInputPresenter;

/** The work of a cafe article shown as its web page. */
public interface CafeArticleDetailView {
    void initWebView();

    void onCommentSubmitted(CommentInputPresenter.CommentSubmitEvent event);

    void onEnter();

    void onExit();

    void onRefresh();

    void resume();

    void pause();

    void destroy();
}
