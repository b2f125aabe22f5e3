package com.naver.plug.ui.article.popular;

import android.content.Context;

import com.naver.plug.ui.base.FragmentView;

/**
 * The popular articles.
 */
public class PopularArticlesFragmentView extends FragmentView {

    public PopularArticlesFragmentView(Context context) {
        super(context);
    }

    public static PopularArticlesFragmentView newInstance(Context context) {
        PopularArticlesFragmentView view = new PopularArticlesFragmentView(context);
        return view;
    }
}
