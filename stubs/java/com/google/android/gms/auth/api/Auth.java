package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

/**
 * Stand-in for Play services' auth entry: reads the chooser's result.
 */
public class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        /** Null when the intent carries no sign-in; an unsuccessful result when it has no account. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getExtras() == null) {
                return null;
            }
            return new GoogleSignInResult(data.hasExtra("id") ? new GoogleSignInAccount(data.getExtras()) : null);
        }
    }
}
