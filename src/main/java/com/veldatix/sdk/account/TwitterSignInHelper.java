/*
 * Runs Twitter login through one process-wide instance. configureClient creates the handler,
 * initialises the Twitter kit with a consumer key and secret read from string resources, and
 * records the auth client's request code. signIn stores the activity and callback and starts
 * authorisation with authCallback. On success, authCallback takes the token and secret from the
 * active session and starts TwitterLoginTask, whose handler message updates the shared login
 * session and calls the callback on the handler's thread. The activity result must reach the auth
 * client through onActivityResult for authorisation to finish.
 */
package com.veldatix.sdk.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.interfaces.SignOutCallback;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class TwitterSignInHelper {

    // Receives messages from TwitterLoginTask. It is created in configureClient, which must run
    // before a login task posts to it.
    public TwitterSignInHandler handler;
    private final String consumerKeyResource = "twitter_consumer_key";

    private final String consumerSecretResource = "twitter_consumer_secret";

    // volatile, so the double-checked creation in getAuthClient publishes a fully built client to
    // other threads.
    private volatile TwitterAuthClient authClient;
    private SignInCallback signInCallback;
    private Activity activity;
    private TwitterSignInHelper() {
    }

    public static TwitterSignInHelper getInstance() {
        return TwitterSignInHelper.SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        static TwitterSignInHelper instance = new TwitterSignInHelper();
    }

    // Forwards the activity result to the auth client, which then calls authCallback.
    private void onActivityResult(int requestCode, int resultCode, Intent data) {
        getAuthClient().onActivityResult(requestCode, resultCode, data);
    }

    // Clears the Twitter flag, then reports through notifyFailure, which clears it again.
    private void onLoginFailed(int code, String message) {
        LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
        session.isTwitterLoggedIn = false;
        notifyFailure(code, message);
    }

    private void configureClient(Activity activity) {
        // The handler is created on the calling thread, so its messages are handled on that
        // thread's Looper.
        handler = new TwitterSignInHandler(this);
        // 配置 Twitter consumer key 與 secret
        String consumerKey =
                ResourceUtils.getString(activity, consumerKeyResource);
        String consumerSecret =
                ResourceUtils.getString(activity, consumerSecretResource);
        TwitterConfig config =
                new TwitterConfig.Builder(activity).logger(new DefaultLogger(android.util.Log.DEBUG))
                        .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                        .debug(true)
                        .build();
        // The kit is initialised before getAuthClient below, so the auth client is built against
        // this configuration.
        Twitter.initialize(config);
        TwitterSignInHelper signInHelper = TwitterSignInHelper.getInstance();
        // The client's request code is stored globally, so the host can recognise and route the
        // matching activity result.
        SdkConstants.TWITTER_REQUEST_CODE = signInHelper.getAuthClient().getRequestCode();
    }

    // Works only on local state: it clears both Twitter flags and reports success with code 2
    // without contacting Twitter.
    public static void signOut(final SignOutCallback callback) {
        LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
        session.isTwitterLoggedIn = false;
        session.isTwitterBound = false;
        callback.onSuccess(2);
    }


    // The network call runs on a fresh thread; its outcome comes back only through handler
    // messages.
    private void requestLogin(String userId, String token, String secret) {
        Thread thread = new Thread(new TwitterLoginTask(this, userId, token, secret));
        thread.start();
    }


    // Uses the same resolution as the Google helper's reportFailure. The message is first tried as
    // a string resource name and replaced by the resource text only when the lookup is not empty.
    private void notifyFailure(int code, String message) {
        String resourceText = ResourceUtils.getString(
                activity, message);

        if(!resourceText.isEmpty()){
            message = resourceText;
        }
        SdkSession.SingletonHolder.instance.loginSession.isTwitterLoggedIn = false;

        if (signInCallback != null) {
            signInCallback.onFailure(code, message);
        }
    }

    // Passing null removes every pending message and callback on the handler.
    private void removePendingMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private static void markLoggedIn() {
        LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
        session.isTwitterLoggedIn = true;
    }



    // Does the same work as the handler's success branch: marks the session, saves the login type
    // and the email-bound flag, then reports the stored result.
    private void notifyLoginSuccess() {
        LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
        session.isTwitterLoggedIn = true;
        CommonUtils.putLoginInfo(activity, "loginType", "twitter");
        CommonUtils.putLoginInfo(activity, "isBindEmail", session.hasBoundEmail);
        if (signInCallback != null) {
            signInCallback.onSuccess(session.signInResult);
        }
    }

    // Passed to authorize in signIn. Each branch either starts the login request or reports
    // failure with code 2.
    com.twitter.sdk.android.core.Callback<TwitterSession> authCallback
            = new com.twitter.sdk.android.core.Callback<TwitterSession>() {
        @Override
        public void failure(TwitterException exception) {
            LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
            session.isTwitterLoggedIn = false;
            // The exception's message is tried as a resource name first and otherwise shown as is.
            notifyFailure(2, exception.getMessage());
        }

        @Override
        public void success(Result<TwitterSession> result) {
            // Token and secret are read from the session manager's active session, while the user
            // id comes from result.data.
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            TwitterAuthToken authToken = session.getAuthToken();
            String token = authToken.token;
            String secret = authToken.secret;
            // The numeric user id is sent as its decimal string.
            String userId =String.valueOf(result.data.getUserId()) ;
            requestLogin(userId, token, secret);
        }
    };

    // Activity and callback are stored before authorisation starts, because authCallback's
    // outcomes use both.
    public final void signIn(Activity activity, SignInCallback _callback) {
        this.activity = activity;
        this.signInCallback = _callback;
        getAuthClient().authorize(activity, authCallback);
    }

    public final TwitterAuthClient getAuthClient() {

        // Double-checked locking: the unsynchronised check skips the lock once a client exists,
        // and the second check inside the lock stops two threads from each creating one.
        if (authClient == null) {
            synchronized (TwitterSignInHelper.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }
        return authClient;
    }

    // A static nested class with a weak reference, so pending messages do not keep the helper
    // reachable. Only what codes 1 and 2 are acted on; other codes fall through the switch with no
    // effect.
    public static final class TwitterSignInHandler extends Handler {
        public static final long DELAY_MS = 500;
        public static final int MSG_SIGN_IN_SUCCESS = 1;
        public static final int MSG_SIGN_IN_FAILURE = 2;
        public static final int MSG_RESERVED_3 = 3;
        public static final int MSG_RESERVED_4 = 4;
        public static final int MSG_RESERVED_5 = 5;
        private WeakReference<TwitterSignInHelper> helperRef;

        public TwitterSignInHandler(TwitterSignInHelper helper) {
            helperRef = new WeakReference<TwitterSignInHelper>(helper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // If the helper has been collected, the message is dropped.
            TwitterSignInHelper helper = helperRef.get();
            if (helper == null) {
                return;
            }
            // The session is fetched before the switch because the success branch needs it.
            LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
            switch (msg.what) {
                case MSG_SIGN_IN_SUCCESS:
                    session.isTwitterLoggedIn = true;
                    CommonUtils.putLoginInfo(helper.activity, "loginType", "twitter");
                    CommonUtils.putLoginInfo(helper.activity, "isBindEmail", session.hasBoundEmail);
                    if (helper.signInCallback != null) {
                        helper.signInCallback.onSuccess(session.signInResult);
                    }
                    break;
                case MSG_SIGN_IN_FAILURE:
                    // msg.what, which is 2 here, becomes the error code. msg.obj may be the
                    // server's msg text or null.
                    helper.notifyFailure(msg.what, (String) msg.obj);
                    break;
            }

        }
    }
}
