package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's start-up.
 */
public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
