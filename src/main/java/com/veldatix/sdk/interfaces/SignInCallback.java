package com.veldatix.sdk.interfaces;

import com.veldatix.sdk.common.SignInResult;

/**
 * YGInterfaceManager holds one instance of this as the shared sign-in listener.
 */
public interface SignInCallback {

    //sign in successfully
    int SIGN_IN_SUCCESS = 1;
    //sign in failure
    int SIGN_IN_FAILURE= 2;

    void onSuccess(SignInResult result);

    void onFailure(int code, String errorMsg);
}
