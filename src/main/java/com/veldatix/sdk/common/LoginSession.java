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
    public ArrayList<AccountPair> accountHistory = new ArrayList<>();
    public AccountPair lastAccount = new AccountPair();
    public boolean firstLaunch;
    public String udid;
    public String advertisingId;
    public String advertisingIdLower;
    public boolean limitAdTracking;
    public JSONObject gameInfo;
    public JSONObject sdkInfo;
    public boolean permissionGranted;
    public boolean needCheckPermission;
}
