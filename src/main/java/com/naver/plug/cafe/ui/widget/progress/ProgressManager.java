package com.naver.plug.cafe.ui.widget.progress;

import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.ui.base.FragmentView;

import java.util.HashSet;
import java.util.Set;

/**
 * The progress of work that the write screen waits for (an image being prepared): shown while any
 * shown id has not been hidden.
 */
public class ProgressManager {
    private static final Set<String> shown = new HashSet<>();

    public static void show(String id) {
        shown.add(id);
        update();
    }

    public static void hide(String id) {
        shown.remove(id);
        update();
    }

    private static void update() {
        FragmentView view = TabNavigator.getWriteFragment();
        if (view == null) {
            return;
        }
        if (shown.isEmpty()) {
            view.hideLoading();
        } else {
            view.showLoading();
        }
    }
}
