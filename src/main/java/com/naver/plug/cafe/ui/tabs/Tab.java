package com.naver.plug.cafe.ui.tabs;

import com.naver.plug.ui.base.FragmentView;

/**
 * A tab of the plug-in: its type, its icon and the screen it shows (none for the NONE spacer).
 */
public class Tab {
    public final Type type;
    public final int iconRes;
    public final FragmentView view;

    public Tab(Type type, int iconRes, FragmentView view) {
        this.type = type;
        this.iconRes = iconRes;
        this.view = view;
    }

    public enum Type {
        BANNERS, NOTICE, ALL_MEDIA, SEARCH, NONE, PROFILE
    }
}
