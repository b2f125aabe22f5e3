package com.google.android.gms.auth.api;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import signin.AccountScreen;

/**
 * Stand-in for Play services' auth entry: reads the account that the chooser
 * ({@link AccountScreen}) returns.
 */
public class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {
        /** Null when the intent carries no sign-in; an unsuccessful result when it has no account. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getExtras() == null) {
                return null;
            }
            String name = data.getStringExtra(AccountScreen.EXTRA_ACCOUNT);
            if (name == null) {
                return new GoogleSignInResult(null);
            }
            Bundle account = new Bundle();
            account.putString("id", name);
            account.putString("email", name);
            account.putString("displayName", name.split("@")[0]);
            account.putString("idToken", "token-" + name);
            return new GoogleSignInResult(new GoogleSignInAccount(account));
        }
    }
}
