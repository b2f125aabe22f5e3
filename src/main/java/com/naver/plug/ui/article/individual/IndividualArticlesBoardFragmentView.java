package com.naver.plug.ui.article.individual;

import android.content.Context;
import android.os.Bundle;

import com.naver.plug.ui.base.FragmentView;

/**
 * The articles of one board.
 */
public class IndividualArticlesBoardFragmentView extends FragmentView {

    public IndividualArticlesBoardFragmentView(Context context) {
        super(context);
    }

    public static IndividualArticlesBoardFragmentView newInstance(Context context, int boardNo, boolean backButton) {
        IndividualArticlesBoardFragmentView view = new IndividualArticlesBoardFragmentView(context);
        Bundle args = new Bundle();
        args.putInt("com.naver.glink.ARG_MENU_ID", boardNo);
        args.putBoolean("com.naver.glink.ARG_BACK_BUTTON", backButton);
        view.setArguments(args);
        return view;
    }
}
