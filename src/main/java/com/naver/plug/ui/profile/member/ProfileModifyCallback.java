/*
 * Listener for the nickname modify dialog that schedules a profile reload only when the dialog
 * reports a change, so the header picks up the new data; a false result leaves the screen as it
 * is.
 */
package com.naver.plug.ui.profile.member;

import com.naver.plug.ui.dialog.ProfileModifyDialogFragmentView;

final class ProfileModifyCallback implements ProfileModifyDialogFragmentView.OnModifyListener {

    private final ProfilePresenter presenter;

    private ProfileModifyCallback(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static ProfileModifyDialogFragmentView.OnModifyListener create(ProfilePresenter presenter) {

        return new ProfileModifyCallback(presenter);
    }

    @Override
    public void onModifyResult(boolean modify) {
        if (modify) {
            presenter.refreshProfile();
        }
    }
}
