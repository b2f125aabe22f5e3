package com.naver.glink.android.sdk;

import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.AppLogger;

/**
 * What the plug-in does when the member's state changes.
 */
public class GlinkCallbacks {

    /** The member joined the community: the tabs show the member's content. */
    public static void notifyJoined() {
        AppLogger.getInstance().log("joined");
        TabNavigator.refreshTabs();
    }
}
