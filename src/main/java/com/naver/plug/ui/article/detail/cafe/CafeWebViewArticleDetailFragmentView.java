/*
 * Shows a cafe article as its web page. newInstance builds the view and passes it through
 * withArticle with the article id, and the work is done by the web popup's article presenter,
 * obtained through CafeWebViewArticleDetailFragmentImpl.
 */
package com.naver.plug.ui.article.detail.cafe;

import android.content.Context;

import com.naver.plug.ui.webpopup.ArticleWebFragmentView;

/**
 * A cafe article, shown as its web page.
 */
public class CafeWebViewArticleDetailFragmentView extends ArticleWebFragmentView {

    public CafeWebViewArticleDetailFragmentView(Context context) {
        super(context);
    }

    public static CafeWebViewArticleDetailFragmentView newInstance(Context context, int articleId) {
        return withArticle(new CafeWebViewArticleDetailFragmentView(context), articleId);
    }

    @Override
    protected CafeArticleDetailView createPresenter() {
        return CafeWebViewArticleDetailFragmentImpl.create(this);
    }
}
