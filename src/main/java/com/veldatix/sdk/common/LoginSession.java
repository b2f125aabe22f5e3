package com.veldatix.sdk.common;

import com.veldatix.sdk.account.AccountPair;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The session's login state. The signed-in user is {@code signInResult}; the stored e-mail accounts
 * are {@code accountHistory}, the most recent last.
 */
public class LoginSession {
    public SignInResult signInResult;
    public boolean hasBoundEmail;
    public boolean loggedIn;
    /** The e-mail whose code was last checked. */
    public String pendingEmail;
    /** 1 to bind a third-party account that is already bound to another account. */
    public int forceBind;
    public ArrayList<AccountPair> accountHistory = new ArrayList<>();
    public AccountPair lastAccount = new AccountPair();
    public boolean firstLaunch;
    public String udid;
    public String advertisingId;
    public String advertisingIdLower;
    public boolean limitAdTracking;
    public JSONObject gameInfo;
    public JSONObject sdkInfo;
    public boolean autoLogin;
    public boolean isGoogleLoggedIn;
    public boolean isGoogleBound;
    public boolean isTwitterLoggedIn;
    public boolean isTwitterBound;
    /** The third-party account is bound; bindConfirmed once the user agreed to bind it. */
    public boolean bound;
    public boolean bindConfirmed;
    public boolean permissionGranted;
    public boolean needCheckPermission;
}
