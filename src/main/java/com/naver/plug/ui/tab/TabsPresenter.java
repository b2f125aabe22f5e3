package com.naver.plug.ui.tab;

import com.naver.glink.android.sdk.StartTo;
import com.naver.plug.cafe.ui.tabs.Tab;

/**
 * The tab host's logic: which tabs there are and which one is shown.
 */
public interface TabsPresenter {
    void init(StartTo startTo);

    void selectTab(Tab.Type type);

    Tab.Type getSelectedType();
}
