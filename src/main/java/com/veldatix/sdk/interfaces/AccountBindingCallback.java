/*
 * Listener for account binding: a start notice, then success or a failure message.
 */
package com.veldatix.sdk.interfaces;

import android.support.annotation.Keep;

@Keep
public interface AccountBindingCallback {
    void onBind();

    /**
     * 绑定成功
     */
    void onSuccess();

    void onFailure(String errorMsg);
}
