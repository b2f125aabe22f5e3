/*
 * Popular articles screen. It inflates the board article layout, builds a
 * PopularArticlesPresenterImpl once the view exists, forwards list taps to it and then lets init
 * set up and load the list.
 */
package com.naver.plug.ui.article.popular;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.ui.base.FragmentView;

/**
 * The popular articles.
 */
public class PopularArticlesFragmentView extends FragmentView {

    private PopularArticlesPresenter presenter;

    public PopularArticlesFragmentView(Context context) {
        super(context);
    }

    public static PopularArticlesFragmentView newInstance(Context context) {
        PopularArticlesFragmentView view = new PopularArticlesFragmentView(context);
        // No arguments are set, since the presenter reads none.
        return view;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Shares its layout with the board screen, so it has the back and write buttons that the
        // presenter adjusts.
        return inflater.inflate(R.layout.fragment_board_articles, container, false);
    }

    @Override
    protected void onViewCreated() {
        presenter = PopularArticlesPresenterImpl.create(this);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onItemClick(getListView(), view, position, id);
            }
        });
        presenter.init();
    }
}
