package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's audiences.
 */
public enum DefaultAudience {
    FRIENDS
}
