package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's default logger.
 */
public class DefaultLogger implements Logger {
    public DefaultLogger(int logLevel) {
    }
}
