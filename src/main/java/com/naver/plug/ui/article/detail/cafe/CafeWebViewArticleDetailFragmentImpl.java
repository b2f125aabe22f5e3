package com.naver.plug.ui.article.detail.cafe;

import com.naver.plug.ui.webpopup.CafeArticleDetailPresenter;

/** The web article screen's work is the web popup's: the same page, links and comments. */
public class CafeWebViewArticleDetailFragmentImpl {

    public static CafeArticleDetailView create(CafeWebViewArticleDetailFragmentView view) {
        return CafeArticleDetailPresenter.create(view);
    }
}
