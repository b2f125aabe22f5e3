/*
 * Fetches a game's basic settings on a background thread and hands the parsed values to a callback
 * on the handler's thread. getBasicSetting stores the callback in a shared field, runs
 * SettingRequest.fetchBasicSetting on a new thread, and posts a success or failure Message to
 * SettingHandler. The handler then calls handleSettingData or handleFailure on the manager it
 * holds weakly. The handler field must be set through initHandler before a fetch, and
 * releaseHandler drops messages still queued. SingletonHolder creates the one instance eagerly.
 */
package com.veldatix.sdk.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BasicSettingManager {
    /**
     * Shared by every request: each getBasicSetting call replaces it, so a response arriving after
     * a newer call is reported to the newer callback.
     */
    public OperateCallback<Map<String, Object>> callback;
    public SettingHandler handler;

    // Values not read before a parse error keep their defaults; the callback is still told of success.
    private void handleSettingData(String responseData) {
        String gameOfficialSite = "";
        String lang = "";
        String facebookFansPage = "";
        boolean openThirdPartyPay = false;
        Map<String, String> adMobIdMapping = new HashMap<>();
        try {
            JSONObject settingObject = new JSONObject(responseData);
            gameOfficialSite = settingObject.optString("gameOfficialSite");
            lang = settingObject.optString("lang");
            facebookFansPage = settingObject.optString("facebookFansPage");
            // Only the exact string "1" enables it; "0", "true" or a missing key all give false.
            openThirdPartyPay = TextUtils.equals(settingObject.optString("thirdpartyPay"), "1");
            // getJSONArray throws when the key is missing or not an array, leaving adMobIdMapping
            // empty while the four values read above are kept.
            JSONArray adMobIds = settingObject.getJSONArray("adMobIds");
            for (int i = 0; i < adMobIds.length(); i++) {
                JSONObject adMobId = adMobIds.getJSONObject(i);
                // A repeated cpId overwrites the earlier entry, so the last googleId listed for
                // that cpId wins.
                adMobIdMapping.put(adMobId.optString("cpId"), adMobId.optString("googleId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (this.callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("lang", lang);
            result.put("gameOfficialSite", gameOfficialSite);
            result.put("facebookFansPage", facebookFansPage);
            result.put("adMobIdMapping", adMobIdMapping);
            result.put("openThirdPartyPay", Boolean.valueOf(openThirdPartyPay));
            this.callback.onSuccess(result);
        }
    }

    private BasicSettingManager() {
    }

    private void handleFailure(String msg) {
        if (this.callback != null) {
            this.callback.onFailure(msg);
        }
    }

    private static BasicSettingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void initHandler() {
        // Handler's no-argument constructor binds to the calling thread's Looper, so this must run
        // on a thread with a Looper, and callbacks later run on that same thread.
        this.handler = new SettingHandler(this);
    }

    private void releaseHandler() {
        if (this.handler != null) {
            // Only messages already queued are dropped; a fetch still running can post after this
            // returns.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    public void getBasicSetting(final String lang, OperateCallback<Map<String, Object>> operateCallback) {
        this.callback = operateCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                try {
                    ResponseEnvelope response = SettingRequest.fetchBasicSetting(lang);
                    JSONObject state;
                    if (response.state != null) {
                        state = response.state;
                    } else {
                        state = null;
                    }
                    // A missing state object or code field counts as code 0, which fails the check
                    // below.
                    int code = state != null ? state.optInt("code", 0) : 0;
                    if (state != null) {
                        msg = state.optString("msg");
                    }
                    JSONObject data;
                    if (state != null) {
                        data = response.data;
                    } else {
                        data = null;
                    }
                    // Success needs both a data object and code 1. For example, code 1 with no
                    // data or code 2 with data both go to failure with the server's msg, which is
                    // empty when state is missing.
                    if (data != null && code == 1) {
                        // data travels as a string in the Bundle and is parsed again on the
                        // handler thread by handleSettingData.
                        bundle.putString("responseData", data.toString());
                        message.setData(bundle);
                        message.what = SettingHandler.MSG_SUCCESS;
                        BasicSettingManager.this.handler.sendMessage(message);
                    } else {
                        message.what = SettingHandler.MSG_FAILURE;
                        message.obj = msg;
                        BasicSettingManager.this.handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    DebugLog.error("com_veldatix_sdk_toast_get_basic_setting_exception");
                    message.what = SettingHandler.MSG_FAILURE;
                    message.obj = "com_veldatix_sdk_toast_get_basic_setting_exception";
                    BasicSettingManager.this.handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static final class SingletonHolder {
        public static BasicSettingManager INSTANCE = new BasicSettingManager();

        private SingletonHolder() {
        }
    }

    public static final class SettingHandler extends Handler {
        public static final int MSG_FAILURE = 2;
        public static final int MSG_SUCCESS = 1;
        private WeakReference<BasicSettingManager> managerRef;

        public SettingHandler(BasicSettingManager basicSettingManager) {
            this.managerRef = new WeakReference<>(basicSettingManager);
        }

        @Override
        public final void handleMessage(Message message) {
            // If the weak reference has been cleared the message is ignored and no callback runs.
            BasicSettingManager basicSettingManager = this.managerRef.get();
            if (basicSettingManager != null) {
                switch (message.what) {
                    case MSG_SUCCESS:
                        basicSettingManager.handleSettingData(message.getData().getString("responseData"));
                        return;
                    case MSG_FAILURE:
                        basicSettingManager.handleFailure((String) message.obj);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
