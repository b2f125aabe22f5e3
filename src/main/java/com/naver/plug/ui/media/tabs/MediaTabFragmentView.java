/*
 * Builds a row of radio tabs, one per media type, above a frame that holds one media grid at a
 * time. Choosing that grid and running its lifecycle are left to a MediaTabPresenter, which
 * reaches back through showContent. The starting type comes from the arguments: it checks the
 * matching tab in onCreateView, and the presenter shows that grid in onViewCreated. A tap on a tab
 * has the presenter replace the grid and then resume it.
 */
package com.naver.plug.ui.media.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.ui.PresenterFactory;
import com.naver.plug.ui.base.FragmentView;

/**
 * The media tab: photos and videos, each a grid of the community's media.
 */
public class MediaTabFragmentView extends FragmentView {

    private ViewGroup tabContents;
    private MediaTabPresenter presenter;

    public MediaTabFragmentView(Context context) {
        super(context);
    }

    public static MediaTabFragmentView newInstance(Context context, MediaTab.Type type) {
        MediaTabFragmentView view = new MediaTabFragmentView(context);
        Bundle args = new Bundle();
        args.putSerializable("com.naver.glink.TYPE", type);
        view.setArguments(args);
        return view;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        RadioGroup tabs = new RadioGroup(getContext());
        tabs.setOrientation(RadioGroup.HORIZONTAL);
        MediaTab.Type selected = (MediaTab.Type) getArguments().getSerializable("com.naver.glink.TYPE");
        // Tabs follow the enum's order, so PHOTOS sits left of VIDEOS.
        for (final MediaTab.Type type : MediaTab.Type.values()) {
            RadioButton tab = new RadioButton(getContext());
            tab.setText(type == MediaTab.Type.PHOTOS ? R.string.media_photos : R.string.media_videos);
            GlinkSdk.getTheme().styleRadioButton(tab, false);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new grid, even on the tab already checked. onResume
                    // follows because showTab pauses the old grid but does not resume the one it
                    // shows.
                    presenter.showTab(type);
                    presenter.onResume();
                }
            });
            tabs.addView(tab);
            // Checked once in the group, so that the group unchecks it when another is.
            tab.setChecked(type == selected);
        }
        content.addView(tabs);
        tabContents = new FrameLayout(getContext());
        // The frame fills the space below the tabs, and showContent swaps grids inside it.
        content.addView(tabContents, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return content;
    }

    @Override
    protected void onViewCreated() {
        // The tabs' listeners read this field at tap time, so it is set here once the views exist.
        // The first grid is shown here but not resumed until onResume.
        presenter = PresenterFactory.createMediaTabPresenter(this);
        presenter.showTab((MediaTab.Type) getArguments().getSerializable("com.naver.glink.TYPE"));
    }

    /** Shows a tab's grid in place of the one before. */
    public void showContent(View grid) {
        // Clearing first keeps exactly one grid in the frame.
        tabContents.removeAllViews();
        tabContents.addView(grid);
    }

    @Override
    public void onResume() {
        presenter.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
    }
}
