package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's logger.
 */
public interface Logger {
}
