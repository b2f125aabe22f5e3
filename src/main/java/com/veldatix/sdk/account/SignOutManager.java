package com.veldatix.sdk.account;

import android.app.Activity;
import android.os.Handler;

/**
 * Keeps the activity and the handler that the sign-outs of the third-party accounts run on.
 */
public final class SignOutManager {
    public SignOutHandler handler;
    public Activity activity;

    private SignOutManager() {
    }

    public static final class SignOutManagerHolder {
        public static SignOutManager instance = new SignOutManager();
    }

    public static final class SignOutHandler extends Handler {
        final SignOutManager manager;

        public SignOutHandler(SignOutManager manager) {
            this.manager = manager;
        }
    }
}
