/*
 * Shared stateless click listener that pops the last entry off the tab navigator's stack, so a
 * single instance can be reused for any back button.
 */
package com.naver.plug.ui.profile.member;

import android.view.View;

import com.naver.plug.cafe.ui.tabs.TabNavigator;

final class BackClickListener implements View.OnClickListener {

    private static final BackClickListener INSTANCE = new BackClickListener();

    private BackClickListener() {
    }

    public static View.OnClickListener getInstance() {

        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        TabNavigator.popLast();
    }
}
