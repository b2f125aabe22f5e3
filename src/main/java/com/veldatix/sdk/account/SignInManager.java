/*
 * Runs a visitor sign-in on a worker thread and hands the outcome back through LoginHandler to the
 * thread that built that handler. signIn stores the caller's Application and callback in shared
 * fields and calls the account API. It parses the response into a SignInResult, stores it on the
 * shared LoginSession, then posts a success or failure message. The handler finds the manager
 * through a weak reference and calls completeVisitorLogin or failSignIn, which save login info,
 * clear the stored Application and invoke the callback.
 */
package com.veldatix.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.interfaces.Func1;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;
import com.veldatix.sdk.ui.BaseSignInFragment;
import com.veldatix.sdk.utils.ResourceUtils;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Singleton reached through SignInManagerHolder. The handler field must be set before signIn runs,
 * because the worker thread posts every outcome to it. The SDK's init sets it.
 */
public final class SignInManager {

    /**
     * A Handler built with no Looper argument uses the Looper of the thread that constructs it, so
     * every outcome handled below runs on that thread rather than on the sign-in worker.
     */
    public LoginHandler handler;
    /**
     * Read when the result message is handled, not when signIn starts, so a second signIn before
     * the first finishes makes both outcomes reach the newer callback.
     */
    public Func1<SignInResult> callback;
    /**
     * Kept only until an outcome is handled: the success and failure paths both set it back to
     * null, and success uses it to save login info first.
     */
    public Application application;

    private SignInManager() {}

    /**
     * Signs in as a visitor on a background thread and posts the result to the handler.
     */
    public void signIn(final Activity activity, Func1<SignInResult> resultCallback) {
        // Only the Application is kept in the field; the Activity itself stays captured by the
        // worker for string resource lookups.
        application = activity.getApplication();
        this.callback = resultCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A pooled message that whichever branch below reports the outcome fills in and
                // sends.
                Message message = Message.obtain();
                try {
                    ResponseEnvelope response = AccountApi.InstanceHolder.instance.loginVisitor();
                    // These defaults make a missing state object count as a failure: code stays 0,
                    // which fails the code != 1 test below.
                    int code = 0;
                    String responseMessage = "";
                    if (response.state != null) {
                        code = response.state.optInt("code", 0);
                        // When the state has no "msg", the localized sign-in-failed string from
                        // resources becomes the failure message.
                        responseMessage = response.state.optString("msg",
                                ResourceUtils.getStringResource(activity,
                                        "com_veldatix_sdk_toast_sign_in_failed"));
                    }
                    JSONObject data = response.data;
                    // visitor login failed
                    if (data == null || code != 1) {
                        message.what = LoginHandler.MSG_SIGN_IN_FAILURE;
                        message.obj = responseMessage;
                        handler.sendMessage(message);
                        return;
                    }

                    // visitor login succeeded
                    String email = data.optString("email");
                    String uid = data.optString("uid");
                    String nickname = data.optString("nick_name");
                    String profile = data.optString("profile");
                    String sid = data.optString("sid");

                    // Each flag is true only when the field is exactly 1; a missing field or any
                    // other number gives false.
                    boolean newGame = data.optInt("isGameNewReg", 0) == 1;
                    boolean newPlatform = data.optInt("platformOldReg", 0) == 1;

                    SignInResult signInResult = new SignInResult();
                    signInResult.setEmail(email);
                    signInResult.setNickname(nickname);
                    signInResult.setUid(uid);
                    signInResult.setSid(sid);
                    signInResult.setProfile(profile);
                    signInResult.setNewRegisterForGame(newGame);
                    signInResult.setOldUserForPlatform(newPlatform);

                    // The result is stored on the shared session before posting, because the
                    // success handler reads it from there and not from the message.
                    LoginSession session = SdkSession.SdkSessionHolder.instance.loginSession;
                    session.signInResult = signInResult;

                    // The email counts as bound unless it is empty or the literal text "empty";
                    // both of those give false.
                    boolean bindEmail = !(session.signInResult.getEmail().equals("empty") ||
                            session.signInResult.getEmail().isEmpty());
                    session.hasBoundEmail = bindEmail;
                    // send message to handler to deal with the result
                    message.what = LoginHandler.MSG_SIGN_IN_SUCCESS;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // On any exception the message carries no obj, so failSignIn passes a null
                    // message to the callback.
                    DebugLog.error(ResourceUtils.getStringResource(activity, "com_veldatix_sdk_toast_sign_in_exception"));
                    // send login result failure message to handler
                    message.what = LoginHandler.MSG_SIGN_IN_FAILURE;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void createHandler() {
        this.handler = new LoginHandler(this);
    }

    /**
     * Marks the session's result as a visitor account and logged in, saves the login type and
     * email-bound flag under the stored Application if one is held, then gives the callback the
     * same SignInResult object the session holds.
     */
    private static void loginAsVisitor(SignInManager manager) {
        LoginSession session = SdkSession.SdkSessionHolder.instance.loginSession;
        session.signInResult.accountType = SignInResult.TYPE_ACCOUNT.VISITOR;
        session.loggedIn = true;
        if (null != manager.application) {
            CommonUtils.putLoginInfo(manager.application, "loginType",
                    BaseSignInFragment.TYPE_VISITOR);
            CommonUtils.putLoginInfo(manager.application, "isBindEmail",
                    session.hasBoundEmail);
            manager.application = null;
        }
        if (manager.callback != null) manager.callback.onSuccess(session.signInResult);
    }

    /**
     * Failures posted by the worker reach the callback with code 2 and the message taken from the
     * handler.
     */
    private static void failSignIn(SignInManager manager, String msg) {
        manager.application = null;
        if (manager.callback != null) manager.callback.onFailure(2, msg);
    }

    /**
     * The path the handler uses on success. Clearing the Application after saving means a repeated
     * success for the same sign-in updates the session but skips saving login info.
     */
    private void completeVisitorLogin() {
        LoginSession session = SdkSession.SdkSessionHolder.instance.loginSession;
        session.signInResult.accountType = SignInResult.TYPE_ACCOUNT.VISITOR;
        session.loggedIn = true;
        if (null != application) {
            CommonUtils.putLoginInfo(application, "loginType",
                    BaseSignInFragment.TYPE_VISITOR);
            CommonUtils.putLoginInfo(application, "isBindEmail",
                    session.hasBoundEmail);
            application = null;
        }
        if (callback != null) callback.onSuccess(session.signInResult);
    }

    /**
     * Unlike failSignIn, the failure code here is passed through from the caller.
     */
    private void notifyFailure(int code, String msg) {
        application = null;
        if (callback != null) callback.onFailure(code, msg);
    }

    public static final class SignInManagerHolder {

        /**
         * Created eagerly when the holder class is first loaded.
         */
        public static SignInManager instance = new SignInManager();

        private SignInManagerHolder() {}
    }

    public static final class LoginHandler extends Handler {
        static final int MSG_SIGN_IN_SUCCESS = 0x01;
        static final int MSG_SIGN_IN_FAILURE = 0x02;
        /**
         * Weak, so the handler alone does not keep the manager reachable.
         */
        private WeakReference<SignInManager> reference;

        public LoginHandler(SignInManager loginManager) {
            reference = new WeakReference<>(loginManager);
        }

        @Override
        public final void handleMessage(Message msg) {
            // If the manager has been collected, the message is dropped and no callback runs.
            if (reference == null || reference.get() == null)
                return;
            SignInManager manager = reference.get();
            switch (msg.what) {
                case MSG_SIGN_IN_SUCCESS:
                    manager.completeVisitorLogin();
                    break;
                case MSG_SIGN_IN_FAILURE:
                    // May be null when the worker hit an exception.
                    String message = (String) msg.obj;
                    failSignIn(manager, message);
                    break;
            }
        }
    }

    private static SignInManager getInstance() {
        return SignInManagerHolder.instance;
    }

    private static LoginHandler getHandler(SignInManager manager) {
        return manager.handler;
    }
}
