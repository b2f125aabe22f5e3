/*
 * Bridges a LayaAir game's script side and native Android services: static methods take JSON
 * strings or no arguments, then post numbered Messages to a Handler, run JavaScript through
 * ConchJNI.RunJS, or log events to Firebase Analytics or AppsFlyer. Login state lives in static
 * fields shared by every caller: onLoginResult fills userId and clears isLogout, getUserData reads
 * the fields back, and the logout and switch methods wipe them. Both mHandler and MainActivity
 * start null, so init must run before any method that posts a message, and setMainActivity before
 * the analytics and Glink calls. A malformed or incomplete JSON string is caught and printed, and
 * the method then posts no message and logs no event.
 */
package mygame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naver.glink.android.sdk.Glink;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaFuncs {

    /**
     * Set by login even when it returns early; the sound methods do nothing until it is true.
     */
    public static boolean isLogin = false;
    /**
     * While true, login posts nothing; onLogout sets it and onLoginResult clears it.
     */
    public static boolean isLogout = false;
    public static boolean isSwitchAccount = false;
    public static boolean isFirstLogin = false;
    /**
     * Filled from the "sid" field of a login result and emptied by the logout and switch methods.
     */
    public static String userId = "";
    public static String userKey = "";
    public static String channel = "haiwai_android";
    /**
     * Receives every message this class posts. sendToTarget queues the message, so the handler
     * processes it later on its own looper thread, not inside the call.
     */
    private static Handler mHandler;
    /**
     * Context for the Firebase, AppsFlyer and Glink calls.
     */
    public static Activity MainActivity;

    public static void init(Handler handler) {
        mHandler = handler;
    }

    public static void setMainActivity(Activity main) {
        MainActivity = main;
    }

    /**
     * With userId "42", the default channel and an empty key, the result holds uid "42", userId
     * "42", userKey "" and channel "haiwai_android". uid and userId always carry the same value.
     */
    public static String getUserData() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", userId);
            json.put("userId", userId);
            json.put("userKey", userKey);
            json.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void login() {
        System.out.println("login");
        isLogin = true;

        // After onLogout, login only records isLogin and sends no message 1 until onLoginResult
        // has cleared isLogout.
        if (isLogout) {
            return;
        }

        // 2. 登录游戏
        System.out.println("loginloginloginloginloginloginlogin");

        System.out.println("////////////////////////////");
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.sendToTarget();
    }

    public static void onLogout() {
        System.out.println("onLogout");
        isLogout = true;
        Message msg = mHandler.obtainMessage();
        msg.what = 2;
        msg.sendToTarget();
    }

    public static void onSwitchAccount() {
        System.out.println("onSwitchAccount");
        userId = "";
        userKey = "";
        isSwitchAccount = true;
        // Credentials are cleared first, so the message 2 that onLogout posts is handled after
        // userId is already empty.
        onLogout();
    }

    public static void switchAccount() {
        userId = "";
        userKey = "";
        ConchJNI.RunJS("window.gameSwicthAccount.call();");
    }

    public static void logoutBack() {
        userId = "";
        userKey = "";
        // Unlike switchAccount, this sets window.switchAccount to true before calling the same
        // script function.
        ConchJNI.RunJS("window.switchAccount=true;window.gameSwicthAccount.call();");
    }

    public static void closeAllSound() {
        if (isLogin) {
            ConchJNI.RunJS("window.closeAllSound.call();");
        }
    }

    public static void openAllSound() {
        if (isLogin) {
            ConchJNI.RunJS("window.openAllSound.call();");
        }
    }

    public static void showAd(String adUnitId) {
        Message msg = mHandler.obtainMessage();
        msg.what = 7;
        Bundle bundle = new Bundle();
        bundle.putString("adUnitId", adUnitId);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Every key read below is required: getString throws on the first missing one, and the catch
     * then drops the already obtained message unsent. Numeric JSON values are turned into strings.
     */
    public static void pay(String proStr) {
        Log.e("hz", "proStr:" + proStr);
        JSONObject json = null;
        try {
            json = new JSONObject(proStr);

            Message msg = mHandler.obtainMessage();
            msg.what = 6;
            Bundle bundle = new Bundle();
            bundle.putString("price", json.getString("price"));
            bundle.putString("productID", json.getString("productID"));
            bundle.putString("productName", json.getString("productName"));
            bundle.putString("serverId", json.getString("serverId"));
            bundle.putString("serverName", json.getString("serverName"));
            bundle.putString("roleId", json.getString("roleId"));
            bundle.putString("roleName", json.getString("roleName"));
            bundle.putString("roleLevel", json.getString("roleLevel"));
            bundle.putString("currencyType", json.getString("currencyType"));
            bundle.putString("notifyURL", json.getString("notifyURL"));
            bundle.putString("extension", json.getString("extension"));
            msg.setData(bundle);
            msg.sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only types "fb" and "af" do anything; any other type is ignored. "id" names the event in
     * both branches.
     */
    public static void submitExtraData_HaiWai(String dataString) {
        Log.e("zzy", "submitExtraData_HaiWai:" + dataString);
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(dataString);
            String type = dataJson.getString("type");
            if (type.equals("fb")) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity);

                Bundle params = new Bundle();
                params.putString("item_name", dataJson.getString("name"));
                if (dataJson.has("data")) {
                    JSONObject dataObj = dataJson.getJSONObject("data");
                    Iterator<String> it = dataObj.keys();
                    // These entries are added after item_name, so a data key named item_name
                    // overwrites the "name" value. For example,
                    // {"type":"fb","id":"lv","name":"a","data":{"level":5}} logs event "lv" with
                    // item_name "a" and level "5".
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = dataObj.getString(key);
                        params.putString(key, value);
                    }
                }
                mFirebaseAnalytics.logEvent(dataJson.getString("id"), params);
            } else if (type.equals("af")) {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                if (dataJson.has("data")) {
                    JSONObject dataObj = dataJson.getJSONObject("data");
                    Iterator<String> it = dataObj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // Values are stored as strings even when the JSON holds numbers, so
                        // AppsFlyer receives "5" rather than 5.
                        String value = dataObj.getString(key);
                        eventValue.put(key, value);
                    }
                }
                AppsFlyerLib.getInstance()
                        .trackEvent(MainActivity, dataJson.getString("id"), eventValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitExtraData(String dataString) {
        Log.e("zzy", "submitExtraData:" + dataString);
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(dataString);
            String type = dataJson.getString("type");
            // Only "enterGame" is forwarded. It becomes message 3 with the game's zoneid, roleid
            // and vip fields renamed to serverId, roleId and payLevel.
            if (type.equals("enterGame")) {
                Bundle eventParams = new Bundle();
                eventParams.putString("serverId", dataJson.getString("zoneid"));
                eventParams.putString("serverName", dataJson.getString("zonename"));
                eventParams.putString("roleId", dataJson.getString("roleid"));
                eventParams.putString("roleName", dataJson.getString("rolename"));
                eventParams.putString("roleLevel", dataJson.getString("rolelevel"));
                eventParams.putString("payLevel", dataJson.getString("vip"));
                eventParams.putString("extension", "");

                Message msg = mHandler.obtainMessage();
                msg.setData(eventParams);
                msg.what = 3;
                msg.sendToTarget();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onLoginResult(String loginResultString) {
        // This is cleared before parsing, so a malformed result still re-enables login.
        isLogout = false;
        Log.e("hw", "result:" + loginResultString + "  channel = " + channel);
        try {
            JSONObject json = new JSONObject(loginResultString);
            userId = json.getString("sid");
            // The key is always reset to empty here, so getUserData reports an empty userKey after
            // every login result.
            userKey = "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same field mapping as the enterGame branch of submitExtraData but has no type check
     * and posts message 8.
     */
    public static void onShowProfile(String profileDataString) {
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(profileDataString);

            Bundle eventParams = new Bundle();
            eventParams.putString("serverId", dataJson.getString("zoneid"));
            eventParams.putString("serverName", dataJson.getString("zonename"));
            eventParams.putString("roleId", dataJson.getString("roleid"));
            eventParams.putString("roleName", dataJson.getString("rolename"));
            eventParams.putString("roleLevel", dataJson.getString("rolelevel"));
            eventParams.putString("payLevel", dataJson.getString("vip"));
            eventParams.putString("extension", "");

            Message msg = mHandler.obtainMessage();
            msg.setData(eventParams);
            msg.what = 8;
            msg.sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void toLogin() {
    }

    public static void open_Cafe() {
        Glink.startHome(MainActivity);
    }


}
