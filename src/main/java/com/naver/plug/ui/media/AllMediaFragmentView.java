/*
 * Shows one menu's photos or videos as a grid and leaves the work to a presenter from
 * PresenterFactory. The menu travels in the arguments. onViewCreated makes the presenter, starts
 * it and hooks thumbnail taps to showMedia, which takes the cafe path or the lounge path by
 * GlinkSdk.isCafeMode. onResume and onPause start and stop the presenter and join or leave the
 * event bus, so selection events reach the presenter only between those two calls.
 */
package com.naver.plug.ui.media;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.ui.PresenterFactory;
import com.naver.plug.ui.base.FragmentView;
import com.naver.plug.ui.media.list.MediaListAdapter;
import com.squareup.otto.Subscribe;

/**
 * All photos or videos of a menu.
 */
public class AllMediaFragmentView extends FragmentView {

    private MediaListView presenter;

    public AllMediaFragmentView(Context context) {
        super(context);
    }

    public static AllMediaFragmentView newInstance(Context context, Menu menu) {
        AllMediaFragmentView view = new AllMediaFragmentView(context);
        Bundle args = new Bundle();
        // The key must match the one getMenu reads, and the Menu is kept in the arguments as a
        // Serializable.
        args.putSerializable("com.naver.glink.MENU", menu);
        view.setArguments(args);
        return view;
    }

    public Menu getMenu() {
        return (Menu) getArguments().getSerializable("com.naver.glink.MENU");
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_all_media, container, false);
    }

    @Override
    protected void onViewCreated() {
        // The empty view is set before the presenter starts, so the list shows it for as long as
        // it has no rows.
        getListView().setEmptyView(findViewById(android.R.id.empty));
        presenter = PresenterFactory.createAllMediaPresenter(this);
        // Both start calls are made because a cafe presenter answers setup and a lounge presenter
        // answers initialize, and the one a presenter does not override is an empty default.
        presenter.setup();
        presenter.initialize();
        ((MediaListAdapter) getListAdapter()).setOnMediaClickListener(new MediaListAdapter.OnMediaClickListener() {
            @Override
            public void onMediaClick(int index) {
                showMedia(index);
            }
        });
    }

    /** The media the viewer shows now. */
    @Subscribe
    public void onMediaSelected(ArticleMedia media) {
        presenter.onMediaSelected(media);
    }

    @Subscribe
    public void onMediaDataSelected(MootResponses.MootMediaResponse.Data data) {
        presenter.onMediaDataSelected(data);
    }

    /** Opens the viewer at the media of index. */
    void showMedia(int index) {
        if (GlinkSdk.isCafeMode()) {
            // Cafe mode reads ArticleMedia from the data source, and lounge mode reads the
            // lounge's media item at the same index.
            presenter.showMedia(((MediaListAdapter) getListAdapter()).getDataSource().getMedia(index));
        } else {
            presenter.openViewer(((MediaListAdapter) getListAdapter()).getDataSource().getMootMedia(index));
        }
    }

    @Override
    public void onResume() {
        // The presenter starts before the view joins the bus and stops before the view leaves it,
        // so events arrive only while this screen is resumed.
        presenter.onStart();
        presenter.onResume();
        BusHelper.register(this);
    }

    @Override
    public void onPause() {
        presenter.onStop();
        presenter.onPause();
        BusHelper.unregister(this);
    }

    /** The grid's own adapter, under the header's wrapper. */
    @Override
    public ListAdapter getListAdapter() {
        ListAdapter adapter = super.getListAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added. Unwrapping keeps the MediaListAdapter casts in this class working either way.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** What the empty list shows. */
    public void setEmptyMessage(int iconRes, int messageRes) {
        TextView empty = findViewById(android.R.id.empty);
        // The icon is drawn above the text, and 0 for the other sides means no drawable there. An
        // iconRes of 0 shows no icon at all.
        empty.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        empty.setText(messageRes);
    }
}
