package com.naver.plug.ui.article.detail;

import android.content.Context;
import android.os.Bundle;

import com.naver.plug.cafe.api.model.ArticleInfo;
import com.naver.plug.cafe.api.requests.article.detail.ArticleDetailOptions;
import com.naver.plug.ui.base.FragmentView;

/**
 * A cafe article with its comments, shown natively.
 */
public class ArticleDetailFragmentView extends FragmentView {
    ArticleInfo information;
    ArticleDetailOptions options;

    public ArticleDetailFragmentView(Context context) {
        super(context);
    }

    public static ArticleDetailFragmentView newInstance(Context context, int articleId, ArticleInfo information, ArticleDetailOptions options, boolean scrollToTop) {
        ArticleDetailFragmentView view = new ArticleDetailFragmentView(context);
        Bundle args = new Bundle();
        args.putInt("com.naver.glink.ARTICLE_ID", articleId);
        args.putBoolean("com.naver.glink.SCROLL_TOP", scrollToTop);
        view.setArguments(args);
        view.information = information;
        view.options = options;
        return view;
    }
}
