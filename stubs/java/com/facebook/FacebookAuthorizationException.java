package com.facebook;

/**
 * Stand-in for the Facebook SDK's authorization error.
 */
public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
