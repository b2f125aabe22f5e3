/*
 * Pass or fail answer to a system permission request, carrying no details.
 */
package com.veldatix.sdk.interfaces;

import android.support.annotation.Keep;

@Keep
public interface SysPermissionReqCallback {

    void onSuccess();

    void onFailure();

}
