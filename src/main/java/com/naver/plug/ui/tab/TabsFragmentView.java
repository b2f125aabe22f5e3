/*
 * Hosts a row of tabs. The presenter builds the tab list and calls bindTabs to make one
 * equal-width button per tab, then calls showTab to swap the chosen tab's screen into tab_page.
 * Each button carries its Tab.Type as its tag, and refresh compares that tag with the presenter's
 * selection to mark the chosen button. The host forwards its own resume and pause to the shown
 * tab's view, and the resumed flag lets a tab shown while the host is running be resumed at once.
 */
package com.naver.plug.ui.tab;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.StartTo;
import com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentManager;
import com.naver.plug.cafe.ui.tabs.Tab;
import com.naver.plug.core.api.Response;
import com.naver.plug.ui.base.FragmentView;

import java.util.List;

/**
 * The tab host: the shown tab's screen (tab_page), the screens opened over it (tab_contents) and
 * the tab bar.
 */
public class TabsFragmentView extends FragmentView {
    /**
     * Built with this view so the presenter can call back into bindTabs and showTab.
     */
    private final TabsPresenter presenter = TabsPresenterImpl.create(this);
    private StartTo startTo;
    private Tab shown;
    private boolean resumed;

    public TabsFragmentView(Context context) {
        super(context);
    }

    /**
     * startTo must be set here before the view is created, because onViewCreated passes it to the
     * presenter's init, which reads its tab and articleId.
     */
    public static TabsFragmentView newInstance(Context context, StartTo startTo) {
        TabsFragmentView view = new TabsFragmentView(context);
        view.startTo = startTo;
        return view;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_tabs, container, false);
    }

    @Override
    protected void onViewCreated() {
        // Hands the page and contents containers to PlugFragmentManager before init shows the
        // first tab.
        PlugFragmentManager.hideUnder(findViewById(R.id.tab_page), (ViewGroup) findViewById(R.id.tab_contents));
        presenter.init(startTo);
    }

    /** One button a tab in the bar; NONE is an empty slot. */
    void bindTabs(List<Tab> tabs) {
        LinearLayout bar = findViewById(R.id.tab_bar);
        bar.removeAllViews();
        for (final Tab tab : tabs) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setTag(tab.type);
            // A tab without a view gets a blank button with no text, icon or click listener, and
            // it still takes its share of the bar.
            if (tab.view != null) {
                button.setText(label(tab.type));
                button.setCompoundDrawablesWithIntrinsicBounds(0, tab.iconRes, 0, 0);
                button.setTextColor(getResources().getColorStateList(R.color.plug_tab_text, null));
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.selectTab(tab.type);
                    }
                });
            }
            // Width 0 with weight 1 splits the bar evenly, so with five tabs each button gets a
            // fifth.
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private static int label(Tab.Type type) {
        switch (type) {
            case NOTICE:
                return R.string.plug_tab_articles;
            case ALL_MEDIA:
                return R.string.plug_tab_media;
            case SEARCH:
                return R.string.plug_tab_search;
            case PROFILE:
                return R.string.plug_tab_profile;
            // Every type other than the four listed falls back to the home label.
            default:
                return R.string.plug_tab_home;
        }
    }

    /** Shows the tab's screen in place of the last one. */
    void showTab(Tab tab) {
        ViewGroup page = findViewById(R.id.tab_page);
        // The old tab is paused before its view is removed. The new one is resumed here only when
        // the host itself is resumed; otherwise the host's onResume resumes it later.
        if (shown != null) {
            shown.view.onPause();
        }
        page.removeAllViews();
        tab.view.create();
        page.addView(tab.view);
        shown = tab;
        if (resumed) {
            tab.view.onResume();
        }
        // Re-marks the bar so the new selection, which the presenter stores before calling
        // showTab, shows as selected.
        refresh();
    }

    public Tab.Type getSelectedTabType() {
        return presenter.getSelectedType();
    }

    public void selectTab(Tab.Type type) {
        presenter.selectTab(type);
    }

    /** Marks the selected tab in the bar. */
    public void refresh() {
        ViewGroup bar = findViewById(R.id.tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            button.setSelected(button.getTag() == presenter.getSelectedType());
        }
    }

    /** A screen finished loading. */
    public void notifyTabsChanged() {
        hideLoading();
    }

    public void update(Response response) {
        refresh();
    }

    @Override
    public void onResume() {
        resumed = true;
        if (shown != null) {
            shown.view.onResume();
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        if (shown != null) {
            shown.view.onPause();
        }
    }
}
