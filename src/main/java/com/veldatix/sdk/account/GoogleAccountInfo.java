/*
 * Carries a Google account's details after sign-in: display, family and given names, email,
 * account id, ID token, server auth code, granted scopes and photo URI. The sign-in helper fills
 * it from the Play services account object. BindCheckTask reads id and idToken straight from the
 * package-private fields, and SignInRequestTask passes the whole object to the login request.
 */
package com.veldatix.sdk.account;

import android.net.Uri;

import java.util.Set;

public final class GoogleAccountInfo {
    String displayName;
    String familyName;
    String givenName;
    String email;
    String id;
    String idToken;
    String serverAuthCode;
    /**
     * Raw Set holding whatever getGrantedScopes returned for the account.
     */
    Set grantedScopes;
    Uri photoUrl;

    /**
     * Stores each argument as given with no null checks, so any field may end up null.
     */
    public GoogleAccountInfo(String displayName, String familyName, String givenName, String email, String id, String idToken, String serverAuthCode, Set grantedScopes, Uri photoUrl) {
        this.displayName = displayName;
        this.familyName = familyName;
        this.givenName = givenName;
        this.email = email;
        this.id = id;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
        this.grantedScopes = grantedScopes;
        this.photoUrl = photoUrl;
    }

    private String getDisplayName() {
        return displayName;
    }

    private void setPhotoUrl(Uri photoUrl) {
        this.photoUrl = photoUrl;
    }

    private void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    private void setGrantedScopes(Set grantedScopes) {
        this.grantedScopes = grantedScopes;
    }

    private String getFamilyName() {
        return familyName;
    }

    private void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    private String getGivenName() {
        return givenName;
    }

    private void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    private String getEmail() {
        return email;
    }

    private void setEmail(String email) {
        this.email = email;
    }

    private String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    private String getIdToken() {
        return idToken;
    }

    private void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    private String getServerAuthCode() {
        return serverAuthCode;
    }

    private void setServerAuthCode(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    private Set getGrantedScopes() {
        return grantedScopes;
    }

    private Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public final String toString() {
        // Values are inserted without escaping. A null field appears as the quoted text null, e.g.
        // "email":"null", and grantedScopes shows the Set's own toString inside quotes.
        return "{"
                + "\"displayName\":\"" + displayName + "\""
                + ",\"familyName\":\"" + familyName + "\""
                + ",\"givenName\":\"" + givenName + "\""
                + ",\"email\":\"" + email + "\""
                + ",\"id\":\"" + id + "\""
                + ",\"idToken\":\"" + idToken + "\""
                + ",\"serverAuthCode\":\"" + serverAuthCode + "\""
                + ",\"grantedScopes\":\"" + grantedScopes + "\""
                + ",\"photoUrl\":\"" + photoUrl + "\""
                + "}";
    }
}
