package com.veldatix.sdk.interfaces;

/**
 * The initCode passed to onFailure is one of the constants below, and each of the values 1 to 7
 * names a distinct init problem.
 */
public interface InitCallback {
    //context is null，app should avoid
    int CONTEXT_NULL = 1;
    //facebook id cannot be null
    int FACEBOOK_ID_ERROR = 2;
    //google client id cannot be null
    int GOOGLE_CLIENT_ID_ERROR = 3;
    //google pay public key error
    int GOOGLE_PAY_PUBLIC_KEY_ERROR = 4;
    //appsflyer id cannot be null
    int APPSFLYER_ID_ERROR = 5;
    //app channel report failure
    int INIT_INFO_REPORT_ERROR = 6;
    //All incoming parameters are empty
    int PARAMS_NULL = 7;

    void onSuccess();

    void onFailure(int initCode, String errorMsg);
}
