package com.veldatix.sdk.common;

/**
 * The server's address and the request codes. The platform's server is set by the system property
 * {@code veldatix.server} (default on this machine).
 */
public final class SdkConstants {
    public static final String SERVER_PROPERTY = "veldatix.server";

    /** The platform's API: every service is posted here. */
    public static String currentSessionKey = getBaseUrl(null);
    public static String API_URL = currentSessionKey;
    public static String SERVICE_URL = currentSessionKey;
    /** A file that a failed registration deletes; none is written here. */
    public static String pendingAuthFile = "";

    /** The in-app billing purchase. */
    public static final int REQ_CODE_PURCHASE = 10001;
    /** Google sign-in. */
    public static final int REQ_CODE_GOOGLE_SIGN_IN = 10002;
    /** Facebook login, set at init. */
    public static int FACEBOOK_REQUEST_CODE = 64206;
    /** Twitter's authorization, set at init. */
    public static int TWITTER_REQUEST_CODE = 140;

    private SdkConstants() {
    }

    /**
     * The API's address, read again on each init; the other addresses follow it.
     */
    public static String getBaseUrl(String loginType) {
        String url = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8780") + "/api";
        API_URL = url;
        SERVICE_URL = url;
        return url;
    }
}
