/*
 * Receives the outcome of the last step of the email change, which
 * ProfileChangeBindingFragment.bindNewEmail starts with the address typed on the second page.
 * Failure shows the error and brings back the form and back button that the submit click hid.
 * Success runs finishBinding against the fragment's activity.
 */
package com.veldatix.sdk.ui;

import android.view.View;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.utils.ResourceUtils;

/**
 * Result of binding the new email. Success writes the submitted address into the signed-in user
 * and the saved accounts of the old one, then returns to the profile screen.
 */
final class BindNewEmailCallback implements OperateCallback {
    final ProfileChangeBindingFragment fragment;
    final String email;

    /**
     * The address is captured at submit time, so success records exactly what was sent even if the
     * field is edited meanwhile.
     */
    BindNewEmailCallback(ProfileChangeBindingFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override public void onSuccess(Object data) {
        finishBinding();
    }

    @Override public void onFailure(String errorMessage) {
        fragment.showToast(errorMessage);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.contentView.setVisibility(View.VISIBLE);
        fragment.backView.setVisibility(View.VISIBLE);
    }

    private void finishBinding() {
        LoginSession loginSession = SdkSession.Holder.INSTANCE.loginSession;
        // This is read before the setter runs, so saveLoginInfo gets both the replaced and the new
        // address; reading it afterwards would give the new one twice.
        String oldEmail = loginSession.signInResult.getBindingEmail();
        loginSession.signInResult.setBindingEmail(this.email);
        CommonUtils.saveLoginInfo(fragment.getActivity(), loginSession, oldEmail, this.email);
        fragment.showToast(ResourceUtils.getString(fragment.getActivity(), "com_veldatix_sdk_toast_bind_email_success"));
        ProfileFragment.showProfile(fragment.getActivity(), fragment);
    }
}
