package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import signin.AccountScreen;

/**
 * Stand-in for Twitter Kit's authorization. Authorizing opens the stand-in's authorization screen
 * ({@link AccountScreen}) for a result; the account it returns becomes the active session and the
 * callback's success, a cancel or an error its failure.
 */
public class TwitterAuthClient {
    protected Callback<TwitterSession> callback;

    public int getRequestCode() {
        return 140;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(AccountScreen.intent(activity, "Authorize with Twitter"), getRequestCode());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode() || callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra(AccountScreen.EXTRA_ACCOUNT);
            // Twitter's user ids are numbers: a number is taken as given, a name gets one of its own.
            long userId = name.matches("\\d{1,18}") ? Long.parseLong(name) : name.hashCode() & 0xffffffffL;
            TwitterSession session = new TwitterSession(userId,
                    new TwitterAuthToken("token-" + userId, "secret-" + userId));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException(resultCode == Activity.RESULT_CANCELED
                    ? "Twitter authorization was cancelled." : data.getStringExtra(AccountScreen.EXTRA_ERROR)));
        }
    }
}
