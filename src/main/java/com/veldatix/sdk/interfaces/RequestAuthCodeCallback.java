/*
 * Reports whether requesting a verification code succeeded, with a failure message otherwise.
 */
package com.veldatix.sdk.interfaces;

public interface RequestAuthCodeCallback {
    void onSuccess();

    void onFailure(String errorMsg);
}
