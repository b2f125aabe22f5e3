/*
 * Listens for sign-in from the cafe info overlay and asks ProfilePresenter's static
 * reloadFromCafeInfo to reload the presenter it was built with. Only create builds one.
 */
package com.naver.plug.ui.profile.member;

import com.naver.plug.cafe.ui.profile.CafeInfoView;

/**
 * Sign-in from the cafe info overlay: shows the profile again.
 */
final class CafeInfoCallback implements CafeInfoView.OnCafeInfoListener {

    private final ProfilePresenter presenter;

    private CafeInfoCallback(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static CafeInfoView.OnCafeInfoListener create(ProfilePresenter presenter) {
        return new CafeInfoCallback(presenter);
    }

    @Override
    public void onLogin() {
        ProfilePresenter.reloadFromCafeInfo(presenter);
    }
}
