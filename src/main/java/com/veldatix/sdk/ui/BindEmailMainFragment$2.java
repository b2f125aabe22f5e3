package com.veldatix.sdk.ui;

import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.utils.ResourceUtils;

/**
 * Unbind result handler for BindEmailMainFragment. Success shows a toast and reloads the binding
 * status. Failure only shows the message.
 */
final class BindEmailMainFragment$2 implements OperateCallback {
    final BindEmailMainFragment fragment;
    BindEmailMainFragment$2(BindEmailMainFragment fragment) {
        this.fragment = fragment;
    }

    private void refreshAfterUnbind() {
        String toast = ResourceUtils.getString(fragment.getActivity(), "com_veldatix_sdk_toast_unbind_email_success");
        fragment.showToast(toast);
        fragment.loadBindingStatus();
    }

    @Override
    public final void onFailure(String message) {
        fragment.showToast(message);
    }

    @Override
    public final void onSuccess(Object data) {
        refreshAfterUnbind();
    }
}
