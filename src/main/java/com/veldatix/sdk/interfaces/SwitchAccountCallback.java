/*
 * Account-switch flow outcome: cancelled, switched to another account, or bound an account.
 */
package com.veldatix.sdk.interfaces;

import com.veldatix.sdk.common.SignInResult;

public interface SwitchAccountCallback {
    void onCancel();

    void onSwitchAccountSuccess(SignInResult result);

    void onBindAccountSuccess(SignInResult result);
}
