/*
 * Receives the result of checking the code for the current address. On success it turns the dialog
 * into its second page by resetting the same views. Failure shows the message and restores the
 * form and back button that submit hid.
 */
package com.veldatix.sdk.ui;

import android.view.View;

import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.utils.ResourceUtils;

final class VerifyOldEmailCallback implements OperateCallback {
    final ProfileChangeBindingFragment fragment;

    VerifyOldEmailCallback(ProfileChangeBindingFragment fragment) {
        this.fragment = fragment;
    }


    @Override public void onSuccess(Object data) {
        switchToNewEmail();
    }

    @Override public void onFailure(String errorMessage) {
        fragment.showToast(errorMessage);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.contentView.setVisibility(View.VISIBLE);
        fragment.backView.setVisibility(View.VISIBLE);
    }

    private void switchToNewEmail() {
        fragment.authCodeEdit.setText("");
        fragment.emailEdit.setHint(ResourceUtils.getString(fragment.getActivity(), "com_veldatix_sdk_hint_new_account"));
        fragment.emailEdit.setText("");
        // The first page's countdown is stopped and its queued ticks dropped, so the re-enabled
        // button is not overwritten while the user asks for a code to the new address.
        fragment.cancelCountdown();
        fragment.handler.removeCallbacksAndMessages(null);
        fragment.requestAuthCodeButton.setText(ResourceUtils.getString(fragment.getActivity(), "com_veldatix_sdk_request_auth_code"));
        fragment.requestAuthCodeButton.setEnabled(true);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.contentView.setVisibility(View.VISIBLE);
        fragment.backView.setVisibility(View.VISIBLE);
        // This is set after the form is reset; from here on, submit and the request button take
        // the new-address paths.
        fragment.pageType = ProfileChangeBindingFragment.PAGE_TYPE.CHANGE_NEW_EMAIL;
        fragment.submitButton.setText(ResourceUtils.getString(fragment.getActivity(), "com_veldatix_sdk_confirm"));
    }
}
