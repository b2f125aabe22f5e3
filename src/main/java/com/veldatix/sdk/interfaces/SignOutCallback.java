/*
 * Sign-out outcome; success passes one of the three state codes declared here.
 */
package com.veldatix.sdk.interfaces;

public interface SignOutCallback {

    int NOT_SIGN_IN = 1;

    int NORMAL = 2;

    int SWITCH_ACCOUNT = 3;

    void onSuccess(int signCode);

    void onFailure(int errorCode, String errorMsg);

}
