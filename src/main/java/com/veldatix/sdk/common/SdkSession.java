package com.veldatix.sdk.common;

import com.veldatix.sdk.utils.LocaleUtils;

import java.util.HashMap;

/**
 * The SDK's process-wide state. Its callers reach the one instance under several holder names, and
 * its login state under several field names: all of them point at the same objects.
 * <p>
 * The app id is {@code appId} ({@link #getGameId()}, {@link #getAppId()}), the app key that signs
 * each request is {@code appKey} ({@link #getAppKey()}), and the language code sent as
 * {@code lang} is {@code language}.
 */
public final class SdkSession {
    private static final SdkSession SESSION = new SdkSession();

    public LoginSession config = new LoginSession();
    public LoginSession loginSession = config;
    public LoginSession session = config;
    public LoginSession account = config;
    public LoginSession accountData = config;

    public String loginType;
    /** Whether the sign-in terms are still to be shown, as stored under "key_sign_in_treatment_first_open". */
    public boolean firstOpen = true;
    public String appId;
    public String appKey;
    /** The language code. */
    public String language = LocaleUtils.languageTag(LocaleUtils.getCurrentLocale());
    /** The channel. */
    public String channel;
    /** The Android id, sent as androidId. */
    public String androidId;
    /** The AppsFlyer key, sent as appsFlyerId. */
    public String appsFlyerKey;
    /** The Facebook app id. */
    public String facebookAppId;
    /** The package name. */
    public String packageName;
    /** The SDK's version. */
    public String sdkVersion;
    public String googleClientId;
    public String googlePayPublicKey;

    public String gameOfficialSite;
    public String facebookFansPage;
    public boolean openThirdPartyPay;
    /** Ad placement id to ad unit id, from the basic settings. */
    public HashMap<String, String> adMobIdMapping = new HashMap<>();

    private SdkSession() {
    }

    public String getGameId() {
        return appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public static final class InstanceHolder {
        public static final SdkSession instance = SESSION;
        public static final SdkSession INSTANCE = SESSION;
    }

    public static final class SingletonHolder {
        public static final SdkSession instance = SESSION;
        public static final SdkSession INSTANCE = SESSION;
        public static final SdkSession SdkRuntime = SESSION;
    }

    public static final class Holder {
        public static final SdkSession instance = SESSION;
        public static final SdkSession INSTANCE = SESSION;
    }

    public static final class SdkSessionHolder {
        public static final SdkSession instance = SESSION;
    }
}
