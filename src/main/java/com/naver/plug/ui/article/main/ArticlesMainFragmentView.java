/*
 * Home article list screen that picks its presenter by GlinkSdk.isCafeMode: ArticlesMainController
 * in cafe mode, ArticlesMainListPresenter otherwise. newInstance stores the menu id in the
 * arguments. The cafe info row is shown only in cafe mode and opens the cafe info screen. While
 * resumed, the fragment is on the bus and reports each ArticlesAdapter.LoadMoreEvent to the
 * presenter as a LOAD_MORE occurrence.
 */
package com.naver.plug.ui.article.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.ui.article.main.list.ArticlesMainListPresenter;
import com.naver.plug.ui.article.main.menu.ArticlesMainController;
import com.naver.plug.ui.base.FragmentView;
import com.squareup.otto.Subscribe;

/**
 * The home article list (the notice tab).
 */
public class ArticlesMainFragmentView extends FragmentView {

    private ArticlesMainPresenter presenter;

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

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_articles_main, container, false);
    }

    @Override
    protected void onViewCreated() {
        presenter = GlinkSdk.isCafeMode() ? ArticlesMainController.create(this) : ArticlesMainListPresenter.create(this);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onItemClick(getListView(), view, position, id);
            }
        });
        View cafeInfo = findViewById(R.id.cafe_info);
        // Outside cafe mode the row is set to GONE, so it takes no space; the click listener is
        // attached either way.
        cafeInfo.setVisibility(GlinkSdk.isCafeMode() ? View.VISIBLE : View.GONE);
        cafeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabNavigator.openCafeInfo();
            }
        });
        // init runs last, after the list and cafe info listeners are in place.
        presenter.init();
    }

    /** Shown again: the tab selected, or the screen over it closed. */
    @Override
    public void onResume() {
        presenter.onResume();
        // Registered after the presenter resumes and unregistered in onPause, so onLoadMore fires
        // only while the screen is shown.
        BusHelper.register(this);
    }

    @Override
    public void onPause() {
        presenter.onPause();
        BusHelper.unregister(this);
    }

    @Subscribe
    public void onLoadMore(ArticlesAdapter.LoadMoreEvent event) {
        presenter.trackOccur(ArticlesAdapter.OccurType.LOAD_MORE);
    }

    public void hideLoadingView() {
        // Public wrapper that gives presenters access to the base class's hideLoading.
        hideLoading();
    }
}
