package com.naver.plug.ui.article.main;

import android.content.Context;
import android.os.Bundle;

import com.naver.plug.ui.base.FragmentView;

/**
 * The home article list (the notice tab).
 */
public class ArticlesMainFragmentView extends FragmentView {

    public ArticlesMainFragmentView(Context context) {
        super(context);
    }

    public static ArticlesMainFragmentView newInstance(Context context, int menuId) {
        ArticlesMainFragmentView view = new ArticlesMainFragmentView(context);
        Bundle args = new Bundle();
        args.putInt("com.naver.glink.ARG_MENU_ID", menuId);
        view.setArguments(args);
        return view;
    }
}
