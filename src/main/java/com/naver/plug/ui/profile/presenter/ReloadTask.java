/*
 * Runnable posted by the pull-to-refresh handler that removes any join or info overlay and then
 * reloads the user profile through the presenter.
 */
package com.naver.plug.ui.profile.presenter;

final class ReloadTask implements Runnable {

    private final ProfileMainPresenter presenter;

    private ReloadTask(ProfileMainPresenter cafeProfilePresenter) {
        this.presenter = cafeProfilePresenter;
    }

    public static Runnable create(ProfileMainPresenter profilePresenter) {
        return new ReloadTask(profilePresenter);
    }

    @Override
    public void run() {
        presenter.removeViews();
        presenter.reload();
    }
}
