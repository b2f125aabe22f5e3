/*
 * A single no-argument notification used when a fragment is closed.
 */
package com.veldatix.sdk.interfaces;

import android.support.annotation.Keep;

@Keep
public interface FragmentCloseCallback {
    void onClose();
}
