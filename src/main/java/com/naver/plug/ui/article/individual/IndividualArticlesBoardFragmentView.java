/*
 * Hosts one board's article list and hands its work to one of two presenters, chosen by
 * GlinkSdk.isCafeMode when the view is created. newInstance stores the board number and the
 * back-button flag in the arguments, where the presenter reads them during init. The fragment
 * forwards list taps, resume and pause to that presenter.
 */
package com.naver.plug.ui.article.individual;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.ui.article.individual.articles.IndividualArticlesController;
import com.naver.plug.ui.article.individual.board.BoardArticlesController;
import com.naver.plug.ui.base.FragmentView;

/**
 * The articles of one board.
 */
public class IndividualArticlesBoardFragmentView extends FragmentView {

    private IndividualArticlesPresenter presenter;

    /**
     * Posted each time a page of the board's posts has been handled.
     */
    public static class LoadFinishedEvent {
    }

    public IndividualArticlesBoardFragmentView(Context context) {
        super(context);
    }

    public static IndividualArticlesBoardFragmentView newInstance(Context context, int boardNo, boolean backButton) {
        IndividualArticlesBoardFragmentView view = new IndividualArticlesBoardFragmentView(context);
        Bundle args = new Bundle();
        // The board number goes under the menu key, which IndividualArticlesController reads back
        // as its menu id.
        args.putInt("com.naver.glink.ARG_MENU_ID", boardNo);
        args.putBoolean("com.naver.glink.ARG_BACK_BUTTON", backButton);
        view.setArguments(args);
        return view;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_board_articles, container, false);
    }

    @Override
    protected void onViewCreated() {
        // The presenter is built here, so the onResume and onPause forwarding depend on
        // onViewCreated having run first.
        presenter = GlinkSdk.isCafeMode() ? IndividualArticlesController.create(this) : BoardArticlesController.create(this);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onItemClick(getListView(), view, position, id);
            }
        });
        // init runs only after the click listener is set on the list inflated in onCreateView.
        presenter.init();
    }

    @Override
    public void onResume() {
        presenter.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
    }

    public void showMessage(int resId) {
        // Resolves the string resource and shows it through the String overload.
        showMessage(getString(resId));
    }
}
