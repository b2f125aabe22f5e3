package com.naver.glink.android.sdk;

import com.naver.plug.cafe.ui.tabs.TabNavigator;

/**
 * Opens screens of the shown plug-in by value, for links from outside its screens.
 */
public class SdkNavigator {

    /** Opens the board (cafe menu or lounge board) whose number is given. */
    public static void openMenu(String menuValue) {
        if (GlinkSdk.isShowing()) {
            TabNavigator.openIndividualArticles(Integer.parseInt(menuValue), false, false);
        }
    }
}
