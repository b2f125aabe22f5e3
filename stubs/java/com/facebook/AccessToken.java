package com.facebook;

/**
 * Stand-in for a Facebook access token.
 */
public class AccessToken {
    /**
     * Facebook's token also holds expiry, permissions.
     */
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
