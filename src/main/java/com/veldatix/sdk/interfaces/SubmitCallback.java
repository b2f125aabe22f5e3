/*
 * Submission result; failures carry an error code such as SUBMIT_ERROR and a message.
 */
package com.veldatix.sdk.interfaces;

public interface SubmitCallback {

    //Submit failure code
    int SUBMIT_ERROR = 1;

    void onSuccess();

    void onFailure(int errorCode, String errorMsg);
}
