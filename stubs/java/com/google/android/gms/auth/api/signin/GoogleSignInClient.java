package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import signin.AccountScreen;

/**
 * Stand-in for Google sign-in's client. Its sign-in intent opens the stand-in's account chooser
 * ({@link AccountScreen}).
 */
public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return AccountScreen.intent(activity, "Choose a Google account");
    }

    public Task<Void> signOut() {
        return new Task<>(null);
    }
}
