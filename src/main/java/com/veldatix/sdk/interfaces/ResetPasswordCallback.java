/*
 * Reports the outcome of a password reset, with a message on failure.
 */
package com.veldatix.sdk.interfaces;

public interface ResetPasswordCallback {
    void onSuccess();

    void onFailure(String errorMsg);
}
