package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;

/**
 * Stand-in for a signed-in Google account, read from the chooser's result extras
 * (id, email, displayName, idToken).
 */
public class GoogleSignInAccount {
    private final Bundle extras;

    public GoogleSignInAccount(Bundle extras) {
        this.extras = extras;
    }

    public String getId() {
        return extras.getString("id");
    }

    public String getEmail() {
        return extras.getString("email");
    }

    public String getDisplayName() {
        return extras.getString("displayName");
    }

    public String getGivenName() {
        return extras.getString("displayName");
    }

    public String getFamilyName() {
        return "";
    }

    public String getIdToken() {
        return extras.getString("idToken");
    }

    /**
     * Returns the ID token here; Google sign-in gives a separate server auth code, and only when
     * one was requested.
     */
    public String getServerAuthCode() {
        return extras.getString("idToken");
    }

    public Set<Object> getGrantedScopes() {
        return Collections.emptySet();
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
