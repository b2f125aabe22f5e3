/*
 * Shared, stateless click handler that pops the last entry off the tab navigator; the profile
 * article screen uses it for its back button.
 */
package com.naver.plug.ui.article.profile.articles2;

import android.view.View;

import com.naver.plug.cafe.ui.tabs.TabNavigator;

final class BackClickListener implements View.OnClickListener {
    private final static BackClickListener INSTANCE = new BackClickListener();

    private BackClickListener() {
    }


    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        TabNavigator.popLast();
    }
}
