/*
 * Shows the banner list from the fragment_banners layout and hands list events to a presenter.
 * Once the content is in place, the list gets its empty view and click handler, and then the
 * presenter starts loading. A tapped row's position goes back to the presenter.
 */
package com.naver.plug.ui.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.ui.base.FragmentView;

/**
 * The home tab: the community's banners.
 */
public class BannersFragmentView extends FragmentView {
    /**
     * Field initialisers run before the constructor body, which is fine here because the presenter
     * only stores the reference and touches the view from onViewCreated onward.
     */
    private final BannersPresenter presenter = BannersPresenterImpl.create(this);

    public BannersFragmentView(Context context) {
        super(context);
    }

    public static BannersFragmentView newInstance(Context context) {
        return new BannersFragmentView(context);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_banners, container, false);
    }

    @Override
    protected void onViewCreated() {
        getListView().setEmptyView(findViewById(android.R.id.empty));
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onBannerClick(position);
            }
        });
        presenter.loadBanners();
    }
}
