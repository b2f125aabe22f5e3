package com.naver.plug.ui.article.detail.cafe;

import android.content.Context;
import android.os.Bundle;

import com.naver.plug.ui.base.FragmentView;

/**
 * A cafe article, shown as its web page.
 */
public class CafeWebViewArticleDetailFragmentView extends FragmentView {

    public CafeWebViewArticleDetailFragmentView(Context context) {
        super(context);
    }

    public static CafeWebViewArticleDetailFragmentView newInstance(Context context, int articleId) {
        CafeWebViewArticleDetailFragmentView view = new CafeWebViewArticleDetailFragmentView(context);
        Bundle args = new Bundle();
        args.putInt("com.naver.glink.ARTICLE_ID", articleId);
        view.setArguments(args);
        return view;
    }
}
