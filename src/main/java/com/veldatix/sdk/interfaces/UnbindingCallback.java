/*
 * Reports whether an account unbinding succeeded, with a failure message otherwise.
 */
package com.veldatix.sdk.interfaces;

public interface UnbindingCallback {
    void onSuccess();

    void onFailure(String errorMsg);
}
