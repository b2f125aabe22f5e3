/*
 * Unlike Twitter Kit's session, holds no user name.
 */
package com.twitter.sdk.android.core;

/**
 * Stand-in for a signed-in Twitter session.
 */
public class TwitterSession {
    private final long userId;
    private final TwitterAuthToken authToken;

    public TwitterSession(long userId, TwitterAuthToken authToken) {
        this.userId = userId;
        this.authToken = authToken;
    }

    public long getUserId() {
        return userId;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
