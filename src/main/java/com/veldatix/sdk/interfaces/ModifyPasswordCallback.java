/*
 * Reports the outcome of a password change, with a message on failure.
 */
package com.veldatix.sdk.interfaces;

import android.support.annotation.Keep;

@Keep
public interface ModifyPasswordCallback {
    void onSuccess();

    void onFailure(String errorMsg);
}
