/*
 * Binds or unbinds a third-party account against the SDK server on a background thread, then hands
 * the outcome to a BindHandler so the caller's callback runs on the handler's thread. unbind
 * builds a signed request from the signed-in session's uid and udid, posts it, and turns
 * state.code 1 into UNBIND_SUCCESS and anything else, including a failed request, into
 * UNBIND_FAILURE, each delivered after DELAY_TIME. bind calls AccountApi.bindGoogle and copies the
 * server's has_bound flag into the shared LoginSession before posting a result code. The handler
 * is created in init and must exist before either thread posts its result.
 */
package com.veldatix.sdk.account;

import android.os.Handler;
import android.os.Message;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.interfaces.AccountBindingCallback;
import com.veldatix.sdk.interfaces.UnbindingCallback;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.HttpClient;
import com.veldatix.sdk.net.ResponseEnvelope;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号绑定管理器类.
 * 
 */
public final class AccountBindManager {

    /**
     * worker handler.
     */
    public BindHandler handler;
    
    /**
     * Callback of the latest bind call, read by notifyBindSuccess when BIND_SUCCESS is handled;
     * each call overwrites it, so overlapping binds share the last one.
     */
    AccountBindingCallback bindingCallback;
    
    /**
     * Callback of the latest unbind call; each call overwrites it, so only the most recent caller
     * hears about results that arrive later.
     */
    UnbindingCallback unbindingCallback;

    /**
     * 静态内部类单例类.
     */
    public static final class AccountBindManagerHolder {
        /**
         * Built when the holder class is first touched; JVM class initialization makes this happen
         * once, even with concurrent callers.
         */
        public static AccountBindManager instance = new AccountBindManager();

        private AccountBindManagerHolder() {}
    }

    /**
     * 获取实例.
     */
    private static AccountBindManager getInstance() {
        // Returns the holder's instance without running init, so handler stays null until init is
        // called.
        return AccountBindManagerHolder.instance;
    }

    /**
     * 初始化实例.
     */
    private void init() {
        // A Handler built this way binds to the calling thread's Looper, so the callbacks later
        // run on that thread; calling init on a thread with no Looper makes the constructor throw.
        handler = new BindHandler(this);
    }

    /**
     * unbind third-party account.
     * @param unbindCallback
     */
    public void unbind(final UnbindingCallback unbindCallback) {
        // Stored before the thread starts so the handler can reach it when the result message
        // arrives.
        this.unbindingCallback = unbindCallback;
        new Thread(new Runnable() {
            public void run() {
                JSONObject data = new JSONObject();
                Message msg = Message.obtain();
                ResponseEnvelope responseEnvelope = new ResponseEnvelope();
                // These reads sit outside both try blocks, so a null session or signInResult ends
                // the thread before any message is posted.
                LoginSession loginSession = SdkSession.Holder.instance.loginSession;
                SignInResult signInResult = loginSession.signInResult;
                String uid = signInResult.getUid();
                String gameId = SdkSession.Holder.instance.getGameId();
                String appKey = SdkSession.Holder.instance.getAppKey();
                String udid = loginSession.udid;
                try {
                    data.put("uid", uid);
                    data.put("udid", udid);
                    String service = "sdk.user.unbindThirdParty";
                    // The sign covers service, gameId, appKey and the data JSON, so data must not
                    // change between signing and data.toString() below.
                    String sign = CommonUtils.sign(service, gameId, appKey, data); 
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("service", service);
                    paramMap.put("appid", gameId);
                    paramMap.put("androidId", SdkSession.Holder.instance.language);
                    paramMap.put("data", data.toString()); 
                    paramMap.put("sign", sign);
                    // Blocking network call; if it or the JSON parsing fails,
                    // responseEnvelope.state stays null and the next block reports UNBIND_FAILURE
                    // with an empty message.
                    String result = HttpClient.getHttp().postRequest(SdkConstants.currentSessionKey, paramMap);
                    JSONObject re = new JSONObject(result);
                    DebugLog.error("loginGoogle result: " + re.toString());
                    responseEnvelope.state = re.optJSONObject("state");
                    responseEnvelope.data = re.optJSONObject("data");
                } catch (Exception e) {
                    DebugLog.error("loginGoogle result:Exception " + e);
                    e.printStackTrace();
                }
                // status defaults to 0 and message to "", so a missing state falls through to the
                // failure branch.
                try {
                    String message = "";
                    int status = 0;
                    JSONObject d = null;
                    if (responseEnvelope.state != null) {
                        status = responseEnvelope.state.optInt("code", 0);
                        message = responseEnvelope.state.optString("msg");
                        d = responseEnvelope.data;
                    }
                    // Only code 1 counts as success: a state of {code:1} posts UNBIND_SUCCESS,
                    // while {code:0,msg:"x"} posts UNBIND_FAILURE carrying "x".
                    if (status == 1) {
                        DebugLog.debug("data:" + d);
                        msg.what = BindHandler.UNBIND_SUCCESS;
                        // The callback runs DELAY_TIME (500 ms) after the result is known, on the
                        // handler's thread.
                        handler.sendMessageDelayed(msg, BindHandler.DELAY_TIME);
                    } else {
                        // 解綁失敗
                        msg.what = BindHandler.UNBIND_FAILURE;
                        msg.obj = message;
                        handler.sendMessageDelayed(msg, BindHandler.DELAY_TIME);
                    }
                } catch (Exception e) {
                    // obj must be a String, because handleMessage casts it to String for
                    // UNBIND_FAILURE.
                    msg.what = BindHandler.UNBIND_FAILURE;
                    msg.obj = e.toString();
                    handler.sendMessageDelayed(msg, BindHandler.DELAY_TIME);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * bind google account.
     * @param serverAuthCode
     * @param bCallback
     */
    private void bind(final String serverAuthCode, final String type, final AccountBindingCallback bCallback) {
        this.bindingCallback = bCallback;
        new Thread(new Runnable() {
            public void run() {
                LoginSession loginSession = SdkSession.Holder.instance.loginSession;
                Message msg = Message.obtain();
                String message = "";
                // Called outside the try, so an exception thrown by bindGoogle ends the thread
                // without posting a result; an envelope with null state leads to BIND_FAILURE.
                ResponseEnvelope responseEnvelope = AccountApi.bindGoogle(serverAuthCode, type);
                DebugLog.debug("HttpResultData result:" + responseEnvelope);
                try {
                    JSONObject data = null;
                    int status = 0;
                    if (responseEnvelope.state != null) {
                        status = responseEnvelope.state.optInt("code", 0);
                        message = responseEnvelope.state.optString("msg");
                        data = responseEnvelope.data;
                    }
                    // Code 1 with data is a new binding and code 0 with data is
                    // BIND_ALREADY_BOUND; both copy has_bound into forceBind, and getInt throws
                    // when the key is missing, which the catch turns into BIND_FAILURE.
                    if (data != null && status == 1) {
                        loginSession.forceBind = responseEnvelope.data.getInt("has_bound");
                        msg.what = BindHandler.BIND_SUCCESS;
                        // Bind results are posted at once, unlike unbind results, which wait
                        // DELAY_TIME.
                        handler.sendMessage(msg);
                    } else if (data != null && status == 0) {
                        loginSession.forceBind = responseEnvelope.data.getInt("has_bound");
                        msg.what = BindHandler.BIND_ALREADY_BOUND;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = BindHandler.BIND_FAILURE;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    msg.what = BindHandler.BIND_FAILURE;
                    msg.obj = e;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the handler's thread and needs unbindingCallback, which unbind sets.
     */
    private void notifyUnbindSuccess() {
        this.unbindingCallback.onSuccess();
    }

    private void notifyUnbindFailure(String msg) {
        this.unbindingCallback.onFailure(msg);
    }

    /**
     * Sets the session's bound flags before calling back, so the callback already sees them.
     */
    private void notifyBindSuccess() {
        LoginSession loginSession = SdkSession.Holder.instance.loginSession;
        loginSession.bound = true;
        loginSession.bindConfirmed = true;
        this.bindingCallback.onSuccess();
    }

    /**
     * A null token removes every pending message, including delayed ones, so no queued result
     * reaches a callback.
     */
    private void removeHandlerCallbacks() {
        if (this.handler != null)
            this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * 线程Handler.
     */
    public static final class BindHandler extends Handler {

        /** 绑定成功. */
        public static final int BIND_SUCCESS = 1;
        /** 绑定失败. */
        public static final int BIND_FAILURE = 2;
        /** 绑定已存在. */
        public static final int BIND_ALREADY_BOUND = 3;
        /** 绑定验证失败. */
        public static final int BIND_CHECK_FAILED = 4;
        /** 解绑定验证失败. */
        public static final int UNBIND_CHECK = 5;
        /** 绑定失败，其他错误. */
        public static final int UNBIND_OTHER = 6;
        /** 解绑成功. */
        public static final int UNBIND_SUCCESS = 7;
        /** 解绑失败. */
        public static final int UNBIND_FAILURE = 8;
        /** 延时时间. */
        public static final long DELAY_TIME = 500;

        /**
         * 绑定帐号管理.
         */
        WeakReference<AccountBindManager> ownerRef;

        /**
         * The weak reference keeps queued messages from holding the manager; once it is collected,
         * handleMessage drops messages.
         */
        public BindHandler(AccountBindManager manager) {
            this.ownerRef = new WeakReference<AccountBindManager>(manager);
        }

        @Override
        public final void handleMessage(Message msg) {
            AccountBindManager owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            String str = "";
            // Only BIND_SUCCESS, UNBIND_SUCCESS and UNBIND_FAILURE reach a callback; every other
            // code is consumed with no effect.
            switch (msg.what) {
            case BIND_SUCCESS:
                owner.notifyBindSuccess();
                break;
            case BIND_FAILURE:
                break;
            case BIND_ALREADY_BOUND:
                break;
            case BIND_CHECK_FAILED:
                break;
            case UNBIND_SUCCESS:
                owner.notifyUnbindSuccess();
                break;
            case UNBIND_FAILURE:
                // This cast matches the String that unbind places in obj for this code, either the
                // server msg or the exception text.
                str = (String) msg.obj;
                owner.notifyUnbindFailure(str);
                break;
            default:
                break;
            }
        }

    }
}
