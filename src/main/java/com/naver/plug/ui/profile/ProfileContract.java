package com.naver.plug.ui.profile;

/**
 * What the profile screen asks of its presenter. The cafe presenter starts in onViewCreated and
 * shows in onShow; the lounge presenter starts in init and shows in onResume.
 */
public interface ProfileContract {

    default void onViewCreated() {
    }

    default void init() {
    }

    default void onShow() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void refreshProfile() {
        reload();
    }

    void reload();

    default void hideContent() {
    }

    default void hideRefresh() {
        hideContent();
    }
}
