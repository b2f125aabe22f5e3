package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's authorization. There is no Twitter here: authorizing reports a
 * failure to the callback.
 */
public class TwitterAuthClient {
    protected Callback<TwitterSession> callback;

    public int getRequestCode() {
        return 140;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        callback.failure(new TwitterException("Twitter authorization is not available"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
