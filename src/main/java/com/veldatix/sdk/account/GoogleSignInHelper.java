/*
 * Drives Google sign-in and Google account binding through one process-wide instance. signIn and
 * bindAccount each record the caller's activity and callback, set a mode, sign the Google client
 * out, then launch the sign-in screen; the host activity must forward the result to
 * onActivityResult. A successful result becomes a GoogleAccountInfo and starts a worker thread,
 * SignInRequestTask or BindCheckTask depending on the mode. That task posts its outcome to
 * GoogleSignInHandler, which updates the shared login session flags and calls the stored callback.
 * client and handler are created in configureClient, so it has to have run before signIn,
 * bindAccount or signOut reach the client.
 */
package com.veldatix.sdk.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.payment.PaymentManager;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.interfaces.AccountBindingCallback;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.interfaces.SignOutCallback;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * Google介接 SDK 流程歸納
 * <br/> 1、初始化成Singleton模式
 * <br/> 2、调用 configureClient 方法 配置client信息
 * <br/> 3、調用signIn 登入
 * <br/> 4、調用signOut 登出
 * <br/> 5、调用bindAccount 綁定操作
 * <br/> 6、调用 onActivityResult 接受返回的登入結果
 * <br/> 7、根据是登入还是綁定,开启 SignInRequestTask or BindCheckTask 子线程
 * <br/> 8、根据返回的结果利用handler发送message信息
 * <br/> 9、由handler调用成功、失败回调callback信息
 */
@SuppressWarnings("FieldCanBeLocal")
public final class GoogleSignInHelper {
    // 客戶端使用的 option
    public GoogleSignInOptions signInOptions;
    // 客戶端
    public GoogleSignInClient client;

    /**
     * Receives result messages from the worker tasks. It is created in configureClient and holds
     * only a weak reference back to this helper.
     */
    public GoogleSignInHandler handler;

    /**
     * Name of the string resource holding the OAuth client id that is passed to requestIdToken.
     */
    public static final String CLIENT_ID_KEY = "google_client_id";
    private static int MODE_SIGN_IN = 1;
    private static int MODE_BIND = 2;
    /**
     * Set by signIn or bindAccount and read when the sign-in result arrives, to choose between the
     * login request and the bind check. The initial 0 matches neither mode, so a result arriving
     * before either call starts no task and reports nothing.
     */
    private int mode;
    /**
     * Callback of the most recent signIn; whatever sign-in outcome is delivered next goes to it.
     */
    SignInCallback callback;
    /**
     * Activity of the most recent signIn or bindAccount. It is used for string resource lookups
     * and for saving login info.
     */
    Activity activity;

    private GoogleSignInHelper() {
    }

    /**
     * The instance is created once, when SingletonHolder is first loaded.
     */
    public static GoogleSignInHelper getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        static GoogleSignInHelper instance = new GoogleSignInHelper();
    }

    /**
     * 配置GoogleSignInClient, 客户端将被配置以遵循 Google 登录选项中的选项
     *
     * @param activity .
     */
    private void configureClient(Activity activity) {
        // Looks up the client id by resource name. The ID token it enables is what BindCheckTask
        // sends to the server.
        String client_id = ResourceUtils.getString(activity, CLIENT_ID_KEY);

        /**
         *  :參數設置
         *  <br/> requestEmail() : 獲取郵箱
         *  <br/> requestId() : 獲取用戶 id
         *  <br/> requestIdToken() : 獲取id.token
         *  <br/> requestProfile() : 獲取用戶基本資料
         * */
        signInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(client_id)
                .requestProfile()
                .build();

        // The client follows signInOptions, so every sign-in returns email, id, ID token and basic
        // profile.
        client = GoogleSignIn.getClient(activity, signInOptions);
        // Creating the Handler here binds it to the calling thread's Looper, so messages posted
        // from worker threads are handled on that thread.
        handler = new GoogleSignInHandler(this);
    }

    /**
     * Same flow as signIn, but in bind mode. bindingCallback is stored first because a failed Play
     * services check reports straight away through notifyBindFailure, which calls it.
     */
    public void bindAccount(Activity activity, AccountBindingCallback _bindingCallback) {
        this.bindingCallback = _bindingCallback;
        this.activity = activity;
        if (!PaymentManager.isGooglePlayAvailable(activity)) {
            notifyBindFailure("com_veldatix_sdk_toast_google_play_service_unavailable");
            return;
        }
        // Mode is set only after the Play check passes; on an early return the previous mode
        // stays. Signing out first makes the sign-in intent ask for an account again instead of
        // reusing the last one.
        mode = MODE_BIND;
        // 清除当前登入的google
        client.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                DebugLog.debug("onComplete: google logout before signIn");
                // app会跳转到授权页面:

                Intent intent = client.getSignInIntent();
                // 结果回传到 onActivityResult
                activity.startActivityForResult(intent, SdkConstants.REQ_CODE_GOOGLE_SIGN_IN);
            }
        });
    }

    /**
     * Callback for bind outcomes. notifyBindFailure and the handler call it with no null check, so
     * bindAccount must have stored one first.
     */
    private AccountBindingCallback bindingCallback;

    /**
     * 处理google account information
     *
     * @param account google account
     */
    private void handleAccount(GoogleSignInAccount account) {
        // Builds the same GoogleAccountInfo that onActivityResult builds and dispatches by mode in
        // the same way.
        GoogleAccountInfo info = new GoogleAccountInfo(

                account.getDisplayName(),
                account.getFamilyName(),
                account.getGivenName(),
                account.getEmail(),
                account.getId(),
                account.getIdToken(),
                account.getServerAuthCode(),
                account.getGrantedScopes(),
                account.getPhotoUrl());
        if (mode == MODE_SIGN_IN) {
            startSignInRequest(info);
        } else if (mode == MODE_BIND) {
            startBindCheck(info);
        }
    }

    // 登入 —> fromHandleAccount | onActivityResult
    private void startSignInRequest(GoogleAccountInfo info) {

        // The network call runs on a fresh thread. The task reports back only through handler
        // messages.
        Thread  thread = new Thread(new SignInRequestTask(this,info)) ;

        thread.start();
    }

    /**
     * In sign-in mode, failures use error code 2 and the resource-name lookup in reportFailure. In
     * bind mode, the message is forwarded unchanged.
     */
    private void handleFailure(final String message) {
        if (mode == MODE_SIGN_IN) {
            LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
            session.isGoogleLoggedIn = false;
            reportFailure(2, message);
        } else if (mode == MODE_BIND) {
            notifyBindFailure(message);
        }
    }

    /**
     * Passing null removes every pending message and callback on the handler, so any queued
     * results are dropped.
     */
    private void removePendingMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void startBindCheck(GoogleAccountInfo info) {
        Thread thread = new  Thread(new BindCheckTask(this,info));

        thread.start();
    }

    /**
     * Clears both Google flags before calling back, so the callback sees the session as signed out
     * and unbound.
     */
    private void notifyBindFailure(final String message) {
        LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
        session.isGoogleLoggedIn = false;
        session.isGoogleBound = false;
        bindingCallback.onFailure(message);
    }


    // 設置成功回調, 登入成功就呼叫此
    private void notifySignInSuccess() {
        // Does the same work as the handler's success branch: marks the session, records the login
        // type and the email-bound flag, then reports the result that SignInRequestTask stored in
        // the session.
        LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
        session.isGoogleLoggedIn = true;
        session.signInResult.accountType = SignInResult.TYPE_ACCOUNT.GOOGLE;
        // These values are persisted for the activity; isBindEmail comes from hasBoundEmail, which
        // the sign-in task set.
        CommonUtils.putLoginInfo(activity, "loginType", "google");
        CommonUtils.putLoginInfo(activity, "isBindEmail", session.hasBoundEmail);
        if (callback != null) {
            callback.onSuccess(session.signInResult);
        }
    }

    private void notifyBindSuccess() {
        LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
        session.isGoogleLoggedIn = true;
        session.isGoogleBound = true;
        bindingCallback.onSuccess();
    }

    // 处理绑定状态
    private void handleBindStatus() {
        // forceBind is the server's has_bound value, stored by BindCheckTask. A value of 1 calls
        // onBind; any other value fails the bind with a fixed message.
        LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
        DebugLog.debug("forceBind:" + session.forceBind);
        if (session.forceBind == 1) {
            bindingCallback.onBind();
        } else {
            session.isGoogleLoggedIn = false;
            session.isGoogleBound = false;
            notifyBindFailure("連鎖失敗！");
        }
    }

    /**
     * 使用者在啟動的登入UI中選擇帳號後，收到返回值
     * <p>
     * 登入與綁定两个操作都将从本方法获取结果，并处理
     * {@link GoogleSignInHelper#signIn(Activity, SignInCallback)}
     * {@link GoogleSignInHelper#bindAccount(Activity, AccountBindingCallback)}
     *
     * @param requestCode must match the sign-in request code
     * @param data        contains the signed-in account or error status
     */
    public final void onActivityResult(int requestCode, Intent data) {
        // Reads the account or the error status out of the returned intent.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        GoogleSignInAccount account = result == null ? null : result.getSignInAccount();
        // account != null guarantees result is non-null before isSuccess is called. A wrong
        // request code also takes the failure branch. Example: a successful result with
        // REQ_CODE_GOOGLE_SIGN_IN in sign-in mode starts SignInRequestTask. A cancelled chooser in
        // bind mode reports com_veldatix_sdk_toast_sign_in_failed through notifyBindFailure.
        if (requestCode == SdkConstants.REQ_CODE_GOOGLE_SIGN_IN
                && account != null && result.isSuccess()) {
            GoogleAccountInfo info = new GoogleAccountInfo(
                    account.getDisplayName(),
                    account.getFamilyName(),
                    account.getGivenName(),
                    account.getEmail(),
                    account.getId(),
                    account.getIdToken(),
                    account.getServerAuthCode(),
                    account.getGrantedScopes(),
                    account.getPhotoUrl()
            );
            if (mode == MODE_SIGN_IN) {
                startSignInRequest(info);
            } else if (mode == MODE_BIND) {
                startBindCheck(info);
            }
        } else {
            // Sign-in failures go through reportFailure with code 2, which resolves the resource
            // name to its text. Bind failures hand the resource name to the callback as is.
            if (mode == MODE_SIGN_IN) {
                LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
                session.isGoogleLoggedIn = false;
                reportFailure(2, "com_veldatix_sdk_toast_sign_in_failed");
            } else if (mode == MODE_BIND) {
                notifyBindFailure("com_veldatix_sdk_toast_sign_in_failed");
            }
        }
    }

    // 同步回報失敗 | Handler
    protected final void reportFailure(int errorCode, String message) {

        // message is first treated as a string resource name. If the lookup returns an empty
        // string, the argument is passed on unchanged. For example,
        // "com_veldatix_sdk_toast_sign_in_failed" becomes its resource text.
        String resourceText = ResourceUtils.getString(
                activity, message);

        if(!resourceText.isEmpty()){
            message = resourceText;
        }
        // The flag is cleared here as well, so every call to reportFailure leaves the session not
        // signed in to Google.
        SdkSession.SingletonHolder.instance.loginSession.isGoogleLoggedIn = false;

        // With no stored callback, the failure is not reported to anyone.
        if (callback != null) {
            callback.onFailure(errorCode, message);
        }

    }

    /**
     * 登入 Google, 结果由 {@link #onActivityResult(int, Intent)} 接收
     *
     * @param activity : context
     * @param _callback   : 登入结果回调
     */
    public final void signIn(Activity activity, SignInCallback _callback) {
        // Callback and activity are saved before the Play check because reportFailure uses both of
        // them.
        this.callback = _callback;
        this.activity = activity;
        // 先检查 Google Play 服务是否可用
        if (!PaymentManager.isGooglePlayAvailable(activity)) {
            reportFailure(2, "com_veldatix_sdk_toast_google_play_service_unavailable");
            return;
        }
        // Mode is set only after the check, so a failed check leaves the previous mode in place.
        mode = MODE_SIGN_IN;

        // 清除当前登入的google
        client.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                DebugLog.debug("onComplete: google logout before signIn");
                // app会跳转到授权页面:
                Intent intent = client.getSignInIntent();
                // 结果回传到 onActivityResult
                activity.startActivityForResult(intent, SdkConstants.REQ_CODE_GOOGLE_SIGN_IN);
            }
        });
    }

    /**
     * Sign out Google
     * When signed in, clears the user's credentials and signs out of the Sign-In API
     *
     * @param callback => after sign out request callback listener
     */
    public final void signOut(Activity activity, final SignOutCallback callback) {
        // If the session is not marked as signed in to Google, this returns without calling the
        // client or the callback.
        LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
        if (session.isGoogleLoggedIn) {
            client.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // The flags are cleared in onComplete, which runs whether or not the sign-out
                    // task succeeded.
                    SdkSession.SingletonHolder.instance.loginSession.isGoogleLoggedIn = false;
                    SdkSession.SingletonHolder.instance.loginSession.isGoogleBound = false;
                    callback.onSuccess(2);
                    DebugLog.debug("onSuccess: google logout");
                }
            });
        }
    }


    /**
     * A static nested class holding a weak reference, so queued messages do not keep the helper
     * reachable. Each what code selects one session update and one callback.
     */
    public static final class GoogleSignInHandler extends Handler {
        // 回報原因
        public static final int MSG_SIGN_IN_SUCCESS = 1;
        public static final int MSG_SIGN_IN_FAILURE = 2;
        public static final int MSG_BIND_SUCCESS = 3;
        public static final int MSG_BIND_FAILURE = 4;
        public static final int MSG_BIND_CHECK = 5;
        WeakReference<GoogleSignInHelper> helperRef;

        public GoogleSignInHandler(GoogleSignInHelper helper) {
            helperRef = new WeakReference<>(helper);
        }
        @SuppressWarnings("ConstantConditions")
        @Override
        public final void handleMessage(Message msg) {
            // If the helper has been collected, the message is dropped.
            GoogleSignInHelper helper = helperRef.get();
            if (helper == null) {
                return;
            }
            switch (msg.what) {
                // 设置google.login/bind
                case MSG_SIGN_IN_SUCCESS:
                    LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
                    session.isGoogleLoggedIn = true;
                    session.signInResult.accountType = SignInResult.TYPE_ACCOUNT.GOOGLE;
                    CommonUtils.putLoginInfo(helper.activity, "loginType", "google");
                    CommonUtils.putLoginInfo(helper.activity, "isBindEmail", session.hasBoundEmail);
                    if (helper.callback != null) {
                        helper.callback.onSuccess(session.signInResult);
                    }
                    break;
                case MSG_SIGN_IN_FAILURE:
                    // msg.what is 2 here and is passed as the error code, so failures posted by
                    // the tasks carry the same code 2 as the synchronous ones.
                    helper.reportFailure(msg.what, (String) msg.obj);
                    break;
                case MSG_BIND_SUCCESS:
                    // Both flags are set before onSuccess, so the bind callback sees the account
                    // as signed in and bound.
                    LoginSession boundSession = SdkSession.SingletonHolder.instance.loginSession;
                    boundSession.isGoogleLoggedIn = true;
                    boundSession.isGoogleBound = true;
                    helper.bindingCallback.onSuccess();
                    break;
                case MSG_BIND_FAILURE:
                    // msg.obj is the server's msg text or a resource name, and it is passed to the
                    // bind callback unchanged.
                    helper.notifyBindFailure((String) msg.obj);
                    break;
                case MSG_BIND_CHECK:
                    LoginSession checkedSession = SdkSession.SingletonHolder.instance.loginSession;
                    DebugLog.debug("forceBind:" + checkedSession.forceBind);
                    // Same rule as handleBindStatus: has_bound 1 leads to onBind, and any other
                    // value leads to a bind failure with a fixed message.
                    if (checkedSession.forceBind == 1) {
                        helper.bindingCallback.onBind();
                    } else {
                        checkedSession.isGoogleLoggedIn = false;
                        checkedSession.isGoogleBound = false;
                        helper.notifyBindFailure("連鎖失敗！");
                    }
                    break;
            }

        }
    }

}
