package com.naver.glink.android.sdk;

import com.naver.plug.cafe.ui.tabs.Tab;

/**
 * Where the plug-in opens: a tab, and optionally one article over it.
 */
public class StartTo {
    public final Tab.Type tab;
    public final int articleId;

    private StartTo(Tab.Type tab, int articleId) {
        this.tab = tab;
        this.articleId = articleId;
    }

    public static StartTo home() {
        return new StartTo(Tab.Type.BANNERS, -1);
    }

    public static StartTo article(int articleId) {
        return new StartTo(Tab.Type.NOTICE, articleId);
    }
}
