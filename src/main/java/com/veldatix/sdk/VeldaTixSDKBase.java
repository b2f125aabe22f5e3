/*
 * Base class for an Android SDK that checks its setup, wires up sign-in, billing and analytics
 * services, and reports app, account and payment events to AppsFlyer, Facebook and Firebase. init
 * validates its arguments and hands off to initial. initial reads keys from string resources,
 * fills the shared SdkSession singleton, gives each manager singleton a Handler, starts billing
 * setup and requests basic settings. A worker thread started by initDeviceInfo gathers device,
 * account and SDK info, then posts success or failure to InitHandler, which runs onInitSuccess or
 * onInitFailure and so reaches the InitCallback. The report and logEvent methods use loggers
 * created in initial, so they expect init to have got that far; onActivityResult routes activity
 * results to billing or the matching sign-in helper.
 */
package com.veldatix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.veldatix.sdk.account.AccountApi;
import com.veldatix.sdk.account.AccountBindManager;
import com.veldatix.sdk.account.AccountManager;
import com.veldatix.sdk.account.AccountPair;
import com.veldatix.sdk.account.FacebookAccount;
import com.veldatix.sdk.account.GoogleSignInHelper;
import com.veldatix.sdk.account.SignInManager;
import com.veldatix.sdk.account.TwitterSignInHelper;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.config.FeedbackManager;
import com.veldatix.sdk.interfaces.InitCallback;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.interfaces.PaymentCallback;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.interfaces.SignOutCallback;
import com.veldatix.sdk.interfaces.SubmitCallback;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.payment.PaymentManager;
import com.veldatix.sdk.payment.PaymentManager2;
import com.veldatix.sdk.payment.SetupFinishedListener;
import com.veldatix.sdk.payment.PayInfoCache;
import com.veldatix.sdk.payment.entity.PayResult;
import com.veldatix.sdk.payment.util.IabHelper;
import com.veldatix.sdk.payment.util.IabResult;
import com.veldatix.sdk.payment.util.IabServiceConnection;
import com.veldatix.sdk.setting.BasicSettingManager;
import com.veldatix.sdk.utils.AdvertisingInfoUtils;
import com.veldatix.sdk.utils.DimensionUtils;
import com.veldatix.sdk.utils.ResourceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public abstract class VeldaTixSDKBase {

    /**
     * Written only by setDebug(boolean); it has effect only when setDebug() next runs, which ORs
     * it with the system property check.
     */
    private boolean logEnable;
    /**
     * Becomes true only in onInitSuccess, after the worker reported success; from then on init
     * returns at once without calling its callback.
     */
    protected boolean hasInitialized;

    /**
     * The activity from the latest init call. It is replaced even when init then returns early,
     * and the init path and every AppsFlyer helper read it.
     */
    protected Activity mActivity;

    protected AppEventsLogger mFacebookLogger;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected InitCallback mInitCallback;
    protected PaymentCallback mPaymentCallback;
    protected SubmitCallback mSubmitCallback;
    /**
     * Created in initial on the thread running it; the init worker thread posts its outcome here.
     */
    protected InitHandler mInitHandler;


    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onDestroy(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void autoSignIn(Activity activity, SignInCallback callback);

    public abstract void signIn(Activity activity, SignInCallback callback);

    public abstract void signOut(Activity activity, SignOutCallback callback);

    /**
     * Needs both a session config and a finished successful init; a failed or still running init
     * returns false.
     */
    public boolean hasInit() {
        return SdkSession.SingletonHolder.instance.config != null && hasInitialized;
    }

    /**
     * True once a sign-in result is stored in the session's login config, the same config that
     * hasInit requires to be non-null.
     */
    public boolean hasSignIn() {

        return SdkSession.SingletonHolder.instance.config.signInResult != null;
    }

    public void init(Activity context, String appKey, String appId,
                     @NonNull InitCallback callback) {
        // The second and third arguments become appKey and appId of the full overload.
        // extraParams is passed as null, and the full overload never reads it.
        init(context, appKey, appId, null, callback);
    }

    /**
     * Checks run in order and only the first failure is reported: code 1 for a null activity, code
     * 7 for an empty appKey or appId. Callback and activity are stored before the hasInitialized
     * test, so a repeat call after success swaps them in and returns without calling onSuccess or
     * onFailure.
     */
    public void init(Activity context, String appKey, String appId, String[] extraParams,
                     @NonNull InitCallback callback) {
        mInitCallback = callback;
        mActivity = context;

        if (hasInitialized) {
            return;
        }
        if (mActivity == null) {
            callback.onFailure(1, "context is null");
            return;
        }
        if (appKey == null || appKey.isEmpty()) {
            mInitCallback.onFailure(7, "appKey is null");
            return;
        }
        if (appId == null || appId.isEmpty()) {
            mInitCallback.onFailure(7, "appId is null");
            return;
        }

        // Passing these checks only starts the work. The callback fires from initial if a resource
        // is missing, or later from onInitSuccess or onInitFailure through InitHandler.
        initial(mActivity, appKey, appId);
    }

    protected void initial(Activity activity, String appKey, String appId) {
        // The handler must exist before initDeviceInfo starts its worker, which posts to it.
        // Created here, it binds to this thread's Looper, so initial has to run on a thread that
        // has one, such as the main thread.
        mInitHandler = new InitHandler(this);
        final String packageName = mActivity.getPackageName();

        // A missing resource makes getIdentifier return 0 and is read as an empty string, so the
        // isEmpty checks below catch resources that are missing as well as defined but empty.
        final String FB_ID = ResourceUtils.getString(mActivity, "facebook_app_id");
        final String APF_KEY = ResourceUtils.getString(mActivity, "appsflyer_key");
        final String GG_CLIENT_ID = ResourceUtils.getString(mActivity, "google_client_id");
        final String GP_KEY = ResourceUtils.getString(mActivity, "google_pay_public_key");

        // The session key is derived from the session's login type before the resource checks, so
        // it is set even when initialization fails below.
        SdkConstants.currentSessionKey = SdkConstants.getBaseUrl(SdkSession.SingletonHolder.instance.loginType);


        // All four resource checks run before any session field is written, each with its own
        // code: 2 Facebook, 5 AppsFlyer, 3 Google client, 4 billing key. With both the Facebook id
        // and the billing key missing, only code 2 is reported.
        if (FB_ID.isEmpty()) {
            mInitCallback.onFailure(2, "Facebook id error");
            return;
        }

        if (APF_KEY.isEmpty()) {
            mInitCallback.onFailure(5, "Appsflyer id error");
            return;
        }

        if (GG_CLIENT_ID.isEmpty()) {
            mInitCallback.onFailure(3, "GoogleClient id error");
            return;
        }

        if (GP_KEY.isEmpty()) {
            mInitCallback.onFailure(4, "GooglePayPublicKey id error");
            return;
        }

        // From here on nothing fails synchronously; the init outcome comes only from the worker
        // started in initDeviceInfo.
        DimensionUtils.init(activity);
        SdkSession.SingletonHolder.instance.googleClientId = GG_CLIENT_ID;
        SdkSession.SingletonHolder.instance.googlePayPublicKey = GP_KEY;
        SdkSession.SingletonHolder.instance.appKey = appKey;
        SdkSession.SingletonHolder.instance.appId = appId;
        SdkSession.SingletonHolder.instance.appsFlyerKey = APF_KEY;
        SdkSession.SingletonHolder.instance.facebookAppId = FB_ID;
        SdkSession.SingletonHolder.instance.packageName = packageName;
        SdkSession.SingletonHolder.instance.sdkVersion =
                ResourceUtils.getString(mActivity, "com_veldatix_sdk_version");
        SdkSession.SingletonHolder.instance.androidId = CommonUtils.getAndroidId(mActivity);

        DebugLog.error("proguard initDeviceInfo");
        // The worker starts now, but InitHandler belongs to this thread, so its result is handled
        // only after initial returns. By then the Facebook and Firebase loggers that onInitSuccess
        // uses have been created.
        initDeviceInfo(activity);

        DebugLog.error("proguard appsFlyerLibInit");
        // This must run after session.appsFlyerKey is assigned above, because that field is passed to
        // AppsFlyer as its key.
        appsFlyerLibInit(activity);

        DebugLog.error("proguard YGAccountManager");

        // Each manager is a process-wide singleton. A fresh handler ties its callbacks to the
        // initializing thread, and a later run of initial replaces the previous handler.
        SignInManager signInManager = SignInManager.SignInManagerHolder.instance;
        signInManager.handler = new SignInManager.LoginHandler(signInManager);

        // Google sign in
        GoogleSignInHelper googleSignInHelper = GoogleSignInHelper.getInstance();
        // Read again from the same resource as GG_CLIENT_ID and passed as the server client ID for
        // the ID token, along with the email, ID and profile requests.
        String googleClientId = ResourceUtils.getString(activity, "google_client_id");
        googleSignInHelper.signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestId().requestIdToken(googleClientId).requestProfile().build();
        googleSignInHelper.client = GoogleSignIn.getClient(activity, googleSignInHelper.signInOptions);
        googleSignInHelper.handler = new GoogleSignInHelper.GoogleSignInHandler(googleSignInHelper);

        // Facebook sign in
        FacebookAccount facebookAccount = FacebookAccount.getInstance();
        facebookAccount.callbackManager = CallbackManager.Factory.create();
        // Stored so that onActivityResult can recognise results from the Facebook login activity
        // and pass them to callbackManager.
        SdkConstants.FACEBOOK_REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        facebookAccount.workHandler = new FacebookAccount.WorkHandler(facebookAccount);

        AccountManager accountManager = AccountManager.InstanceHolder.instance;
        accountManager.handler = new AccountManager.AccountHandler(accountManager);
        accountManager.activity = activity;

        AccountBindManager accountBindManager = AccountBindManager.AccountBindManagerHolder.instance;
        accountBindManager.handler = new AccountBindManager.BindHandler(accountBindManager);

        // Twitter sign in
        TwitterSignInHelper twitterSignInHelper = TwitterSignInHelper.getInstance();
        twitterSignInHelper.handler = new TwitterSignInHelper.TwitterSignInHandler(twitterSignInHelper);
        String twitterConsumerKey = ResourceUtils.getString(activity, "twitter_consumer_key");
        String twitterConsumerSecret = ResourceUtils.getString(activity, "twitter_consumer_secret");
        // Twitter has to be initialized before the auth client is fetched below, because the
        // request code comes from that client. The logger and debug flag turn on Twitter's own
        // debug output.
        Twitter.initialize(new TwitterConfig.Builder(activity).logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(twitterConsumerKey, twitterConsumerSecret))
                .debug(true).build());
        // Compared against incoming request codes in onActivityResult.
        SdkConstants.TWITTER_REQUEST_CODE = TwitterSignInHelper.getInstance().getAuthClient().getRequestCode();

        DebugLog.error("proguard CustomerServiceManager");
        FeedbackManager feedbackManager = FeedbackManager.InstanceHolder.instance;
        feedbackManager.handler = new FeedbackManager.FeedbackHandler(feedbackManager);

        DebugLog.error("proguard InitManager");
        BasicSettingManager basicSettingManager = BasicSettingManager.SingletonHolder.INSTANCE;
        basicSettingManager.handler = new BasicSettingManager.SettingHandler(basicSettingManager);

        DebugLog.error("proguard PaymentManager");
        PaymentManager paymentManager = PaymentManager.PaymentManagerHolder.INSTANCE;
        // Saved payment info is loaded from local storage into the shared cache before billing
        // setup starts.
        PayInfoCache.InstanceHolder.getInstance().payInfos = PayInfoCache.loadCache(activity);
        PaymentManager googlePayManager = paymentManager;
        String publicKey = SdkSession.SingletonHolder.instance.googlePayPublicKey;
        // The IabHelper is created only once per PaymentManager and reused by later runs, keeping
        // the public key from the first run.
        if (googlePayManager.iabHelper == null) {
            googlePayManager.iabHelper = new IabHelper(activity, publicKey);
        }
        IabHelper iabHelper = googlePayManager.iabHelper;
        if (iabHelper.checkNotDisposed()) {
            iabHelper.debugLog = false;
        }
        // Billing setup runs only while billingReady is false. Without Google Play a toast is
        // shown; otherwise the helper binds to the Play billing service.
        if (!googlePayManager.billingReady) {
            if (!PaymentManager.isGooglePlayAvailable(activity)) {
                Toast.makeText(activity,
                        ResourceUtils.getString(activity, "com_veldatix_sdk_toast_google_init_failed"),
                        Toast.LENGTH_LONG).show();
            } else {
                IabHelper helper = googlePayManager.iabHelper;
                IabHelper.OnIabSetupFinishedListener setupListener =
                        new SetupFinishedListener(googlePayManager, activity);
                if (helper.checkNotDisposed()) {
                    // If setup has not happened yet, the helper looks for a service answering the
                    // Play Store bind intent. If none is found, setupListener is called at once
                    // with result code 3 and no binding is made.
                    if (!helper.setupDone) {
                        DebugLog.error("Starting in-app billing setup.");
                        helper.serviceConnection = new IabServiceConnection(helper, setupListener);
                        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                        serviceIntent.setPackage("com.android.vending");
                        List<ResolveInfo> services =
                                helper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
                        if (services != null && !services.isEmpty()) {
                            // bindService reports whether binding started; that result is kept in
                            // serviceBound, and setupListener went to the connection object built
                            // above.
                            helper.serviceBound = helper.context.bindService(serviceIntent,
                                    helper.serviceConnection, Context.BIND_AUTO_CREATE);
                        } else {
                            DebugLog.error("Billing service unavailable on device.");
                            setupListener.onSetupFinished(new IabResult(3));
                        }
                    } else if (helper.context != null && helper.context instanceof Application) {
                        Toast.makeText(helper.context, "IAB helper is already set up.",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        PaymentManager2.InstanceHolder.INSTANCE.payHandler = new PaymentManager2.PayHandler(PaymentManager2.InstanceHolder.INSTANCE);

        DebugLog.error("proguard facebookAnalyticsInit");
        facebookAnalyticsInit();
        firebaseAnalyticsInit();

        // Basic settings are requested for the session language. Their reply never affects the
        // init outcome or the InitCallback.
        String language = SdkSession.SingletonHolder.instance.language;
        DebugLog.error("language ======= " + language);
        BasicSettingManager settingManager = BasicSettingManager.SingletonHolder.INSTANCE;
        // On success the map's gameOfficialSite, facebookFansPage, openThirdPartyPay and
        // adMobIdMapping values are copied into the session. The lang entry is read but not kept.
        settingManager.callback = new OperateCallback() {
            private void applySettings(Map<String, Object> settings) {
                String gameOfficialSite = (String) settings.get("gameOfficialSite");
                settings.get("lang");
                String facebookFansPage = (String) settings.get("facebookFansPage");
                boolean openThirdPartyPay = (Boolean) settings.get("openThirdPartyPay");
                HashMap adMobIdMapping = (HashMap) settings.get("adMobIdMapping");
                SdkSession.SingletonHolder.instance.adMobIdMapping = adMobIdMapping;
                SdkSession.SingletonHolder.instance.gameOfficialSite = gameOfficialSite;
                SdkSession.SingletonHolder.instance.facebookFansPage = facebookFansPage;
                SdkSession.SingletonHolder.instance.openThirdPartyPay = openThirdPartyPay;
            }

            @Override
            public final void onFailure(String errorMessage) {
            }

            @Override
            @SuppressWarnings("unchecked")
            public final void onSuccess(Object result) {
                // The result must be a map with these keys and types. openThirdPartyPay is
                // unboxed, so it has to be a Boolean.
                Map<String, Object> settings = (Map<String, Object>) result;
                String gameOfficialSite = (String) settings.get("gameOfficialSite");
                settings.get("lang");
                String facebookFansPage = (String) settings.get("facebookFansPage");
                boolean openThirdPartyPay = (Boolean) settings.get("openThirdPartyPay");
                HashMap adMobIdMapping = (HashMap) settings.get("adMobIdMapping");
                SdkSession.SingletonHolder.instance.adMobIdMapping = adMobIdMapping;
                SdkSession.SingletonHolder.instance.gameOfficialSite = gameOfficialSite;
                SdkSession.SingletonHolder.instance.facebookFansPage = facebookFansPage;
                SdkSession.SingletonHolder.instance.openThirdPartyPay = openThirdPartyPay;
            }
        };
        settingManager.getBasicSetting(language, settingManager.callback);
    }

    /**
     * Runs on a new thread. It writes device and account details into the session's login config
     * and fetches game and SDK info from AccountApi. It posts MSG_INIT_SUCCESS only when SDK info
     * is returned; null SDK info or any exception posts MSG_INIT_FAILURE with a message.
     */
    private void initDeviceInfo(final Activity activity) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // If the session has no config yet, the first write below throws, and the catch
                // turns that into an init failure.
                LoginSession loginSession = SdkSession.SingletonHolder.instance.config;
                try {
                    if (CommonUtils.isPackageInstalled(activity, "com.android.vending")) {
                        String gServiceCode = "";
                        // gServiceCode is the empty string, so the advertising-info branch is the
                        // one that runs.
                        if (!TextUtils.isEmpty(gServiceCode)) {
                            SdkSession.SingletonHolder.instance.config.advertisingId = "";
                            SdkSession.SingletonHolder.instance.config.advertisingIdLower = "";
                        } else {
                            AdvertisingInfoUtils.AdvertisingInfo advertisingInfo =
                                    AdvertisingInfoUtils.getAdvertisingInfo(activity);
                            loginSession.advertisingId = advertisingInfo.id;
                            loginSession.advertisingIdLower = advertisingInfo.id;
                            // Both ID fields end up holding the same lower-cased value. For
                            // example, an ID of "ABCD-12" is stored as "abcd-12" in each, and an
                            // empty or null ID is stored unchanged.
                            if (!TextUtils.isEmpty(loginSession.advertisingId)) {
                                loginSession.advertisingId = loginSession.advertisingId.toLowerCase();
                                loginSession.advertisingIdLower = loginSession.advertisingId.toLowerCase();
                            }

                            loginSession.limitAdTracking = advertisingInfo.limitAdTracking;
                        }
                    }

                    loginSession.accountHistory = CommonUtils.getAccountPairs(activity);
                    if (loginSession.accountHistory != null && loginSession.accountHistory.size() > 0) {
                        // 取最后一个
                        AccountPair pair =
                                loginSession.accountHistory.get(loginSession.accountHistory.size() - 1);
                        // The fields are copied into the existing lastAccount object rather than
                        // replacing it, so lastAccount must already exist.
                        loginSession.lastAccount.setSecond(pair.second);
                        loginSession.lastAccount.setFirst(pair.first);
                        loginSession.lastAccount.enabled = pair.enabled;
                    }

                    // This message is used only on the failure branch; the success path uses
                    // sendEmptyMessage.
                    Message msg = Message.obtain();
                    AccountApi accountApi = AccountApi.InstanceHolder.instance;
                    JSONObject gameInfo = accountApi.getGameInfo();
                    if (gameInfo != null) {
                        // Game info is optional. A null result keeps any earlier value and does
                        // not fail init.
                        SdkSession.SingletonHolder.instance.config.gameInfo = gameInfo;
                    }
                    JSONObject sdkInfo = accountApi.getSdkInfo();
                    if (sdkInfo != null) {
                        SdkSession.SingletonHolder.instance.config.sdkInfo = sdkInfo;
                        // Only the SDK info decides the outcome; it is stored before success is
                        // posted so onInitSuccess and the callback can read it.
                        mInitHandler.sendEmptyMessage(InitHandler.MSG_INIT_SUCCESS);
                    } else {
                        msg.what = InitHandler.MSG_INIT_FAILURE;
                        msg.obj = "request sdk info error";
                        mInitHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any exception, including one from a missing config, ends init with the
                    // exception's text as the failure message.
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = InitHandler.MSG_INIT_FAILURE;
                    msg.obj = e.toString();
                    mInitHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void facebookAnalyticsInit() {
        // The logger is tied to the Facebook app id stored in the session in initial, so it must
        // be created after that id is assigned.
        mFacebookLogger = AppEventsLogger.newLogger(mActivity, SdkSession.SingletonHolder.instance.facebookAppId);
    }

    private void firebaseAnalyticsInit() {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
    }

    private void appsFlyerLibInit(Activity activity) {
        // AppsFlyer gets the Android ID and is initialized with the session key. The conversion
        // listener only writes attribution data to the debug log, so nothing else waits on it.
        AppsFlyerLib.getInstance().setAndroidIdData(CommonUtils.getAndroidId(activity));
        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerLib.getInstance().init(SdkSession.SingletonHolder.instance.appsFlyerKey,
                new AppsFlyerConversionListener() {

            @Override
            public void onAppOpenAttribution(Map<String, String> data) {

                for (String attrName : data.keySet()) {
                    DebugLog.debug("onAppOpenAttribution: " + attrName + "=" + data.get(attrName));
                }

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                DebugLog.debug("onAttributionFailure:" + errorMessage);
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {

                for (String attrName : conversionData.keySet()) {
                    DebugLog.debug("onConversionDataSuccess: " + attrName + "=" + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                DebugLog.debug("onConversionDataFail:" + errorMessage);
            }

        });

        // startTracking gets the Application and the same key passed to init. Deep link and push
        // data are then read from this activity.
        AppsFlyerLib.getInstance().startTracking(activity.getApplication(), SdkSession.SingletonHolder.instance.appsFlyerKey);
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);

        AppsFlyerLib.getInstance().sendPushNotificationData(activity);
    }

    /**
     * Sends app_open to AppsFlyer with no values and to Firebase with only item_name, because the
     * empty key stops reportFirebaseData from adding a second parameter.
     */
    protected void reportAppOpen() {
        Map<String, Object> eventValue = new HashMap<>();
        AppsFlyerLib.getInstance().trackEvent(mActivity, "app_open", eventValue);

        reportFirebaseData("app_open", "打开app", "", "");
    }

    /**
     * For type "google" this sends sign_up_google and af_complete_registration to AppsFlyer with
     * one shared empty map. To Firebase it sends sign_up_google with item_name plus an entry under
     * the empty key, then a plain sign_up.
     */
    public void reportRegisterInfo(String type) {
        String registerName = "sign_up_" + type;

        // appsflyer
        Map<String, Object> eventValue = new HashMap<>();
        logEventByAppsflyer(registerName, eventValue);
        logEventByAppsflyer("af_complete_registration", eventValue);

        // firebase
        logEventByFirebase(registerName, "注册", "", "");
        logEventByFirebase("sign_up");
    }

    protected void reportSignInInfo(SignInResult result) {
        String type = "";

        // An account type outside these five leaves type empty, giving events named "login_" and a
        // method value of "".
        switch (result.accountType) {
            case VISITOR:
                type = "visitor";
                break;
            case EMAIL:
                type = "email";
                break;
            case GOOGLE:
                type = "google";
                break;
            case FACEBOOK:
                type = "facebook";
                break;
            case TWITTER:
                type = "twitter";
                break;
            default:
                break;
        }

        String signInName = "login_" + type;

        // facebook
        mFacebookLogger.logEvent("Login");
        mFacebookLogger.logEvent(signInName);

        // appsflyer
        LoginSession loginSession = SdkSession.SingletonHolder.instance.config;
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_channel", SdkSession.SingletonHolder.instance.channel);
        eventValue.put("af_content_type", "category_a");
        eventValue.put("method", type);

        // The AppsFlyer customer user ID is set before af_login so the login is recorded against
        // this uid. This needs signInResult to be set in the session config.
        AppsFlyerLib.getInstance().setCustomerUserId(loginSession.signInResult.getUid());
        logEventByAppsflyer("af_login", eventValue);
        // 上报登陆次数
        logEventByAppsflyer(signInName);

        // firebase
        logEventByFirebase("login");
        logEventByFirebase(signInName, "登入", "", "");

        // 如果需要上报注册
        if (result.isNewRegisterForGame()) {
            // Registration events reuse the same type, so for a newly registered email account
            // login_email is followed by sign_up_email.
            reportRegisterInfo(type);
        }
    }

    protected void reportSignOutInfo() {

        // facebook
        mFacebookLogger.logEvent("Logout");
    }

    /**
     * The price string goes to AppsFlyer as is but is parsed for Facebook: price "4.99" with
     * currency "USD" logs a purchase of 4.99 US dollars. A non-numeric price throws
     * NumberFormatException and an unknown currency code throws IllegalArgumentException, after
     * the AppsFlyer event is already sent.
     */
    protected void reportPaymentInfo(PayResult payResult) {

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", payResult.getPrice());
        eventValue.put("af_content_type", payResult.getPayType());
        eventValue.put("af_content_id", payResult.getOrderId());
        eventValue.put("af_currency", payResult.getCurrencyType());

        // appsflyer
        logEventByAppsflyer("af_purchase", eventValue);
        mFacebookLogger.logPurchase(
                BigDecimal.valueOf(Double.parseDouble(payResult.getPrice())),
                Currency.getInstance(payResult.getCurrencyType())
        );
    }


    /**
     * Every AppsFlyer helper sends with mActivity's application context, so init must have stored
     * an activity first.
     */
    public void logEventByAppsflyer(String eventName) {
        Map<String, Object> eventValue = new HashMap<>();
        AppsFlyerLib.getInstance().trackEvent(mActivity.getApplicationContext(), eventName,
                eventValue);
    }

    public void logEventByAppsflyer(String eventName, String itemName,
                                        String key, String value) {
        // The event carries a single entry mapping key to value.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(key, value);
        AppsFlyerLib.getInstance().trackEvent(mActivity.getApplicationContext(), eventName,
                eventValue);
    }

    public void logEventByAppsflyer(String eventName, Map<String, Object>
            eventValue) {
        AppsFlyerLib.getInstance().trackEvent(mActivity.getApplicationContext(), eventName,
                eventValue);
    }


    public void logEventByFirebase(String name) {
        // Like the other Firebase helpers, this needs mFirebaseAnalytics, which exists only after
        // initial has passed its resource checks.
        mFirebaseAnalytics.logEvent(name, null);
    }

    public void logEventByFirebase(String name, @Nullable Bundle params) {
        mFirebaseAnalytics.logEvent(name, params);
    }

    /**
     * Unlike reportFirebaseData, the key is always added even when empty, so key "" still yields
     * an entry named "".
     */
    public void logEventByFirebase(String eventName,
                                   String itemName, String key, String value) {
        Bundle params = new Bundle();
        params.putString("item_name", itemName);

        params.putString(key, value);

        mFirebaseAnalytics.logEvent(eventName, params);
    }

    public void reportFirebaseData(String eventName,
                                   String itemName, String key, String value) {
        Bundle params = new Bundle();
        params.putString("item_name", itemName);

        if (!TextUtils.isEmpty(key)) {
            params.putString(key, value);
        }
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    public void logEventByFacebook(String name) {
        mFacebookLogger.logEvent(name);
    }

    public void logEventByFacebook(String name, Bundle params) {
        mFacebookLogger.logEvent(name, params);
    }

    public void logEventByFacebook(String eventName,
                                   String itemName, String key, String value) {
        // Only key and value go into the parameters; the event has no item_name entry.
        Bundle params = new Bundle();

        params.putString(key, value);

        mFacebookLogger.logEvent(eventName, params);
    }

    /**
     * Checks run in a fixed order. If two request codes were equal, the first match would win.
     * Codes that match nothing are ignored. FACEBOOK_REQUEST_CODE and TWITTER_REQUEST_CODE only hold
     * the Facebook and Twitter codes after initial() has run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // payment
        if (requestCode == SdkConstants.REQ_CODE_PURCHASE) {
            PaymentManager paymentManager = PaymentManager.PaymentManagerHolder.INSTANCE;
            if (requestCode == SdkConstants.REQ_CODE_PURCHASE) {
                // Purchase results go to the IabHelper built in initial, which must have run for
                // this to work.
                paymentManager.iabHelper
                        .handleActivityResult(requestCode, resultCode, data);
            }
            return;
        }

        // Google results pass only the intent to the helper. Facebook results reach
        // callbackManager only when it exists. Twitter results go to the current auth client.
        boolean hasHandled = requestCode == SdkConstants.REQ_CODE_GOOGLE_SIGN_IN ||
                requestCode == SdkConstants.FACEBOOK_REQUEST_CODE ||
                requestCode == SdkConstants.TWITTER_REQUEST_CODE;
        if (hasHandled) {
            if (requestCode == SdkConstants.REQ_CODE_GOOGLE_SIGN_IN) {
                GoogleSignInHelper.getInstance().onActivityResult(requestCode, data);
                return;
            }
            if (requestCode == SdkConstants.FACEBOOK_REQUEST_CODE) {
                FacebookAccount facebookAccount = FacebookAccount.getInstance();
                if (facebookAccount.callbackManager != null) {
                    facebookAccount.callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                return;
            }
            if (requestCode == SdkConstants.TWITTER_REQUEST_CODE) {
                TwitterSignInHelper.getInstance().getAuthClient()
                        .onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void setDebug(boolean debug) {
        // Call this before setDebug() for the flag to count.
        logEnable = debug;
    }

    /**
     * Debug logging turns on when the debug.com.veldatix.pkg property equals this package name, or
     * when setDebug(true) was called before this. If no property is set, readLine returns null and
     * the comparison is false. On IOException, DebugLog.enabled is left unchanged.
     */
    protected void setDebug() {
        Process process = null;
        boolean debug = false;
        try {
            String command = "getprop " + "debug.com.veldatix.pkg";

            process = Runtime.getRuntime().exec(command);
            InputStreamReader reader = new InputStreamReader(
                    process.getInputStream());
            BufferedReader br = new BufferedReader(reader);

            String packageName = mActivity.getPackageName();
            // Only the first output line is compared; a property set to another package leaves
            // debug false.
            debug = TextUtils.equals(packageName, br.readLine());
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // The getprop process is destroyed on every path, including the early return after an
            // IOException.
            if (process != null) {
                process.destroy();
            }
        }

        DebugLog.enabled = logEnable || debug;
    }

    /**
     * Prints each permission this package requests with its group label, label and description.
     * Any exception, such as a permission that cannot be found, ends the loop quietly and skips
     * the rest.
     */
    private void getUsesPermission(Activity context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;

            for (int index = 0; index < permissions.length; index++) {
                String usesPermissionName = permissions[index];
                System.out.println("usesPermissionName=" + usesPermissionName);

                PermissionInfo permissionInfo = pm.getPermissionInfo(usesPermissionName, 0);
                PermissionGroupInfo permissionGroupInfo = pm.getPermissionGroupInfo(permissionInfo.group, 0);

                System.out.println("permissionGroup=" + permissionGroupInfo.loadLabel(pm).toString());

                String permissionLabel = permissionInfo.loadLabel(pm).toString();

                System.out.println("permissionLabel=" + permissionLabel);

                String permissionDescription = permissionInfo.loadDescription(pm).toString();

                System.out.println("permissionDescription=" + permissionDescription);

                System.out.println("===========================================");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every failure from the worker is reported with code 6 and the worker's message.
     */
    private void onInitFailure(String string) {
        if (mInitCallback != null) {
            mInitCallback.onFailure(6, string);
        }
    }

    private void onInitSuccess() {

        // Set first so that init calls made from the callback or the reports below return early.
        hasInitialized = true;

        // 报告主动上传AppOpen
        reportAppOpen();

        LoginSession loginSession = SdkSession.SingletonHolder.instance.config;
        SharedPreferences sp = mActivity.getSharedPreferences(mActivity.getPackageName(), Activity.MODE_PRIVATE);
        // The first-launch flag lives in preferences named after the package. It is written once
        // the report is started, whatever that report's outcome.
        loginSession.firstLaunch = sp.getBoolean("FIRST", true);

        // first: the report is a network call, so it runs off the main thread.
        if (loginSession.firstLaunch) {
            new Thread(AccountApi.InstanceHolder.instance::notifyInitSdk).start();

            sp.edit().putBoolean("FIRST", false).apply();
        }

        // onSuccess runs before hasBoundEmail is refreshed below, so code inside the callback sees
        // its earlier value.
        if (mInitCallback != null) {
            mInitCallback.onSuccess();
        }

        loginSession.hasBoundEmail = CommonUtils.getFlag(mActivity,"isBindEmail");
    }


    /**
     * Holds the SDK through a weak reference so a pending message does not keep it alive. Messages
     * that arrive after it is collected, or while no init callback is set, are dropped, as are
     * message codes other than these two.
     */
    static final class InitHandler extends Handler {
        WeakReference<VeldaTixSDKBase> baseRef;

        static final int MSG_INIT_SUCCESS = 1;
        static final int MSG_INIT_FAILURE = 2;

        public InitHandler(VeldaTixSDKBase out) {
            baseRef = new WeakReference<>(out);
        }

        @Override
        public final void handleMessage(Message msg) {
            VeldaTixSDKBase out = baseRef.get();
            if (out == null || out.mInitCallback == null) {
                return;
            }

            switch (msg.what) {
                case MSG_INIT_SUCCESS:
                    out.onInitSuccess();
                    break;
                case MSG_INIT_FAILURE:
                    out.onInitFailure((String) msg.obj);
                    break;
            }
        }
    }
}
