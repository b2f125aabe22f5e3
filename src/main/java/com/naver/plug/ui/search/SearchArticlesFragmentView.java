package com.naver.plug.ui.search;

import android.content.Context;

import com.naver.plug.ui.base.FragmentView;

/**
 * The search tab.
 */
public class SearchArticlesFragmentView extends FragmentView {

    public SearchArticlesFragmentView(Context context) {
        super(context);
    }

    public static SearchArticlesFragmentView newInstance(Context context) {
        SearchArticlesFragmentView view = new SearchArticlesFragmentView(context);
        return view;
    }
}
