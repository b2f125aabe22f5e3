/*
 * Two-way answer to a permission request: granted or denied, with no details.
 */
package com.veldatix.sdk.interfaces;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
