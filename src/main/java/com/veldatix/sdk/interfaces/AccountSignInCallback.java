/*
 * Receives a sign-in outcome: a SignInResult, or an error code and message.
 */
package com.veldatix.sdk.interfaces;

import com.veldatix.sdk.common.SignInResult;

public interface AccountSignInCallback {
    void onSuccess(SignInResult result);

    void onFailure(int errorCode, String errorMsg);
}
