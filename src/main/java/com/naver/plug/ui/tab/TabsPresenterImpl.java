/*
 * Holds the tab list and the selected type for one TabsFragmentView. init builds the tabs for the
 * current screen size, binds them to the bar, selects the starting tab and may then open an
 * article over it.
 */
package com.naver.plug.ui.tab;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.StartTo;
import com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentManager;
import com.naver.plug.cafe.ui.tabs.Tab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;

import java.util.List;

/**
 * Builds the tabs from TabNavigator's factory and shows the selected one; selecting a tab closes
 * the screens opened over the tabs.
 */
public class TabsPresenterImpl implements TabsPresenter {
    private final TabsFragmentView view;
    private List<Tab> tabs;
    private Tab.Type selected;

    private TabsPresenterImpl(TabsFragmentView view) {
        this.view = view;
    }

    public static TabsPresenter create(TabsFragmentView view) {
        return new TabsPresenterImpl(view);
    }

    @Override
    public void init(StartTo startTo) {
        tabs = TabNavigator.buildTabs(TabNavigator.getTabTypes(GlinkSdk.isCompactScreen()));
        view.bindTabs(tabs);
        selectTab(startTo.tab);
        // -1 means no article; any other id is opened after the starting tab is shown.
        if (startTo.articleId != -1) {
            TabNavigator.openArticle(startTo.articleId);
        }
    }

    @Override
    public void selectTab(Tab.Type type) {
        for (Tab tab : tabs) {
            // A type with no tab, or whose tab has no view, is ignored and leaves both the
            // selection and the open screens unchanged.
            if (tab.type == type && tab.view != null) {
                for (String tag : PlugFragmentManager.getInstance().getTags()) {
                    // Calls popLast once for each tag with this prefix, so three such screens mean
                    // three pops.
                    if (tag.startsWith("plug.sdk.child.")) {
                        TabNavigator.popLast();
                    }
                }
                selected = type;
                view.showTab(tab);
                return;
            }
        }
    }

    @Override
    public Tab.Type getSelectedType() {
        return selected;
    }
}
