package com.veldatix.sdk.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.Patterns;

import com.veldatix.sdk.account.AccountPair;
import com.veldatix.sdk.utils.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import org.json.JSONObject;

/**
 * Request signing, the device's ids and the SDK's stored preferences and accounts.
 */
public final class CommonUtils {
    private static final String PREFS = "com_veldatix_sdk";
    private static final String KEY_ACCOUNTS = "accounts";

    private CommonUtils() {
    }

    /**
     * The request's signature: the MD5 of service, app id, the data's text and the app key. The
     * app key itself is never sent.
     */
    public static String sign(String service, String appId, String appKey, JSONObject data) {
        return MD5Util.md5(service + appId + data.toString() + appKey);
    }

    /** The signature of the calls posted with postRequestWithOldVersion: the same rule. */
    public static String signWithOldVersion(String service, String appId, String appKey, JSONObject data) {
        return sign(service, appId, appKey, data);
    }

    /**
     * The signature of data that travels outside a service call (the rewarded ads' verification
     * data): the MD5 of the data's text and the app key.
     */
    public static String sign(String appKey, JSONObject data) {
        return MD5Util.md5(data.toString() + appKey);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putLoginInfo(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putLoginInfo(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getPreference(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getFlag(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static boolean getFlag(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * The stored accounts (e-mail, password), the most recent last.
     */
    public static ArrayList<AccountPair> getAccountPairs(Context context) {
        ArrayList<AccountPair> pairs = new ArrayList<>();
        try {
            JSONArray stored = new JSONArray(prefs(context).getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONArray pair = stored.getJSONArray(i);
                pairs.add(new AccountPair(pair.getString(0), pair.getString(1), pair.optBoolean(2, true)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pairs;
    }

    /**
     * Moves the account to the end of the list (replacing its old entry) and stores the list.
     */
    public static void saveAccount(Context context, List<AccountPair> storage, String first, String second) {
        for (int i = storage.size() - 1; i >= 0; i--) {
            if (storage.get(i).first.equals(first)) {
                storage.remove(i);
            }
        }
        storage.add(new AccountPair(first, second));
        storeAccounts(context, storage);
    }

    /**
     * Removes the account with this e-mail from the list, in place, and stores the list.
     */
    public static void removeAccountHistory(Context context, List<AccountPair> storage, String email) {
        for (int i = storage.size() - 1; i >= 0; i--) {
            if (storage.get(i).first.equals(email)) {
                storage.remove(i);
            }
        }
        storeAccounts(context, storage);
    }

    /**
     * The stored accounts of the old e-mail sign in with the new one (and the same password) from
     * now on.
     */
    public static void saveLoginInfo(Context context, LoginSession session, String oldEmail, String email) {
        for (AccountPair pair : session.accountHistory) {
            if (pair.first.equals(oldEmail)) {
                pair.setFirst(email);
            }
        }
        if (session.lastAccount.first.equals(oldEmail)) {
            session.lastAccount.setFirst(email);
        }
        storeAccounts(context, session.accountHistory);
    }

    private static void storeAccounts(Context context, List<AccountPair> storage) {
        JSONArray stored = new JSONArray();
        for (AccountPair pair : storage) {
            stored.put(new JSONArray().put(pair.first).put(pair.second).put(pair.enabled));
        }
        prefs(context).edit().putString(KEY_ACCOUNTS, stored.toString()).apply();
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 6 to 20 letters or digits.
     */
    public static boolean isValidPassword(String password) {
        return password.matches("[A-Za-z0-9]{6,20}");
    }

    /**
     * The HTML of a treaty, from the app's assets: "ko/UserTreaty" reads assets/ko/UserTreaty.html.
     * A missing treaty gives "".
     */
    public static String loadTreatyHtml(Context context, String path) {
        try (InputStream in = context.getAssets().open(path + ".html")) {
            ByteArrayOutputStream html = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                html.write(buffer, 0, n);
            }
            return html.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static void applyDialogStyle(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
