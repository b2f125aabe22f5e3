/*
 * Sets up and routes the Google, Facebook and Twitter sign-in helpers alongside the visitor
 * sign-in, sign-out and account-bind managers. initSdks gives each manager singleton its handler,
 * builds the Google client from a string resource, creates the Facebook callback manager,
 * initializes Twitter, and writes the Facebook and Twitter request codes into SdkConstants. signIn
 * and signOut switch on a REQUEST_TYPE code. routeActivityResult and isSdkRequestCode compare an
 * activity result's request code with those SdkConstants values, so they depend on initSdks having
 * run.
 */
package com.veldatix.sdk.account;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.interfaces.SignOutCallback;
import com.veldatix.sdk.utils.ResourceUtils;

/**
 * Manage the following tasks:<br>
 * <ol>
 * <li>Initialize third-party sdk(including google, facebook and twitter);</li>
 * <li>Dispatch sign in and sign out requests to proper third-party manager
 * class;</li>
 * <li>Dispatch activity results to proper third-party manager
 * class;</li>
 * </ol>
 */
public final class ThirdPartyLogin {

    /**
     * Text names for login types, separate from the integer REQUEST_TYPE codes that signIn and
     * signOut switch on.
     */
    public static final String LOGIN_TYPE_VISITOR = "visitor";
    public static final String LOGIN_TYPE_GOOGLE = "google";
    public static final String LOGIN_TYPE_EMAIL = "email";
    public static final String LOGIN_TYPE_FACEBOOK = "facebook";
    public static final String LOGIN_TYPE_TWITTER = "twitter";

    /**
     * Any value outside these four falls through both switches and does nothing.
     */
    public static final int REQUEST_TYPE_VISITOR = 0x01;
    public static final int REQUEST_TYPE_GOOGLE = 0x02;
    public static final int REQUEST_TYPE_FACEBOOK = 0x03;
    public static final int REQUEST_TYPE_TWITTER = 0x04;

    private ThirdPartyLogin() {}

    private static ThirdPartyLogin getInstance() {
        return ThirdPartyLoginHolder.instance;
    }

    private static void signIn(int type, Activity activity, SignInCallback signInCallback) {
        switch (type) {
            // Visitor sign-in is not started here; this case ends with no action.
            case REQUEST_TYPE_VISITOR:
                break;
            case REQUEST_TYPE_GOOGLE:
                GoogleSignInHelper.getInstance().signIn(activity, signInCallback);
                break;
            case REQUEST_TYPE_FACEBOOK:
                FacebookAccount.getInstance().signIn(activity, signInCallback);
                break;
            case REQUEST_TYPE_TWITTER:
                TwitterSignInHelper.getInstance().signIn(activity, signInCallback);
                break;
        }
    }

    private static void signOut(int type, Activity activity, SignOutCallback signOutCallback) {
        switch (type) {
            case REQUEST_TYPE_VISITOR:
                // nothing to do
                break;
            case REQUEST_TYPE_GOOGLE:
                GoogleSignInHelper.getInstance().signOut(activity, signOutCallback);
                break;
            case REQUEST_TYPE_FACEBOOK:
                // The Facebook and Twitter sign-outs take no Activity, unlike Google's.
                FacebookAccount.getInstance().signOut(signOutCallback);
                break;
            case REQUEST_TYPE_TWITTER:
                TwitterSignInHelper.getInstance().signOut(signOutCallback);
                break;
        }
    }

    /**
     * Checks against the current SdkConstants values, two of which initSdks overwrites, so the
     * answer can change once init has run.
     */
    private static boolean isSdkRequestCode(int requestCode) {
        return (requestCode == SdkConstants.REQ_CODE_GOOGLE_SIGN_IN
                || requestCode == SdkConstants.FACEBOOK_REQUEST_CODE
                || requestCode == SdkConstants.TWITTER_REQUEST_CODE);
    }

    private static void initSdks(Activity activity) {
        // initialize sign in manager
        SignInManager signInManager = SignInManager.SignInManagerHolder.instance;
        // Built here, on the caller's thread, so visitor sign-in outcomes are handled on this
        // thread's Looper; SignInManager needs this handler before signIn runs.
        signInManager.handler = new SignInManager.LoginHandler(signInManager);

        // initialize google signIn configs
        GoogleSignInHelper googleHelper = GoogleSignInHelper.getInstance();
        // Read from the string resource "google_client_id" and passed to requestIdToken, which
        // asks Google to issue an ID token for that client.
        String clientId = ResourceUtils.getStringResource(activity, "google_client_id");
        googleHelper.signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId()
                .requestIdToken(clientId).requestProfile().build();
        // The client is built from the same options the helper keeps, so both describe one
        // configuration.
        googleHelper.client = GoogleSignIn.getClient(activity, googleHelper.signInOptions);
        googleHelper.handler = new GoogleSignInHelper.GoogleSignInHandler(googleHelper);

        // initialize facebook configs and register authentication listener
        FacebookAccount facebookAccount = FacebookAccount.getInstance();
        facebookAccount.callbackManager = CallbackManager.Factory.create();
        // The Facebook login request code comes from the Facebook SDK's request code offset and is
        // stored so routeActivityResult can recognise Facebook results.
        SdkConstants.FACEBOOK_REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        facebookAccount.workHandler = new FacebookAccount.WorkHandler(facebookAccount);

        // initialize handler for SignOutManager
        SignOutManager signOutManager = SignOutManager.SignOutManagerHolder.instance;
        signOutManager.handler = new SignOutManager.SignOutHandler(signOutManager);
        // SignOutManager keeps a reference to the Activity passed here.
        signOutManager.activity = activity;

        // initialize handler for bind Manager
        AccountBindManager bindManager = AccountBindManager.AccountBindManagerHolder.instance;
        bindManager.handler = new AccountBindManager.BindHandler(bindManager);

        // initialize twitter sdk
        TwitterSignInHelper twitterHelper = TwitterSignInHelper.getInstance();
        twitterHelper.handler = new TwitterSignInHelper.TwitterSignInHandler(twitterHelper);
        // The consumer key and secret come from string resources and configure Twitter's
        // authentication.
        String consumerKey = ResourceUtils.getStringResource(activity, "twitter_consumer_key");
        String consumerSecret = ResourceUtils.getStringResource(activity, "twitter_consumer_secret");
        Twitter.initialize(new TwitterConfig.Builder(activity).logger(new DefaultLogger(3))
                .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret)).debug(true).build());
        // Read after Twitter.initialize and stored so that incoming Twitter results can be matched
        // by request code.
        SdkConstants.TWITTER_REQUEST_CODE = TwitterSignInHelper.getInstance().getAuthClient().getRequestCode();
    }

    /**
     * An if/else chain in which the first matching code wins. Google receives no resultCode, and
     * Facebook results are forwarded only if initSdks created a callback manager.
     */
    private static void routeActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SdkConstants.REQ_CODE_GOOGLE_SIGN_IN) {
            GoogleSignInHelper.getInstance().onActivityResult(requestCode, data);
        } else if (requestCode == SdkConstants.FACEBOOK_REQUEST_CODE) {
            FacebookAccount facebookAccount = FacebookAccount.getInstance();
            if (facebookAccount.callbackManager != null) {
                facebookAccount.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == SdkConstants.TWITTER_REQUEST_CODE) {
            TwitterSignInHelper.getInstance().getAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    public static final class ThirdPartyLoginHolder {

        /**
         * Created eagerly when the holder class is first loaded.
         */
        public static ThirdPartyLogin instance = new ThirdPartyLogin();

        ThirdPartyLoginHolder() {}
    }
}
