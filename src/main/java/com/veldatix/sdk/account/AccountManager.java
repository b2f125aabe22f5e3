/*
 * Runs the email-account operations on fresh worker threads and hands each result back through
 * AccountHandler. Most operations store their callback in a single field on the shared singleton
 * and, where given, the Activity. They then start a thread that calls AccountApi, reads the
 * response's state "code" (1 means success, anything else failure), and posts a Message carrying a
 * MSG_ constant to handler. handleMessage runs on the handler's Looper thread: it updates the
 * shared LoginSession (last account, saved accounts, login flags, pending email) and invokes
 * whichever callback is stored at that moment. handler must exist before any operation starts.
 * Calling the same operation twice before the first answers replaces the callback, so both results
 * reach the newer one.
 */
package com.veldatix.sdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.interfaces.AccountRegisterCallback;
import com.veldatix.sdk.interfaces.CheckAuthCodeCallback;
import com.veldatix.sdk.interfaces.ModifyPasswordCallback;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.interfaces.RequestAuthCodeCallback;
import com.veldatix.sdk.interfaces.ResetPasswordCallback;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 账号管理
 */
public final class AccountManager {
    /**
     * Only InstanceHolder creates an instance; getInstance and every task work on that one shared
     * object and its fields.
     */
    private AccountManager() {
    }

    /**
     * Holder-class singleton: the JVM initialises InstanceHolder on first access, so the manager
     * is built lazily and once. instance is public and not final, so reassigning it changes what
     * getInstance returns from then on.
     */
    public static final class InstanceHolder {
        public static AccountManager instance = new AccountManager();

        private InstanceHolder() {
        }
    }

    /**
     * Returns the holder's current instance; callers share its callback slots and handler.
     */
    private static AccountManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Receives every result posted by the worker threads and the task classes. It is null until
     * initHandler runs, and the worker code dereferences it without a check, so it must be set
     * before any operation is started.
     */
    public AccountHandler handler;

    /**
     * Static accessor for another manager's handler, in the same form as the other static helpers
     * below.
     */
    private static AccountHandler getHandler(AccountManager m) {
        return m.handler;
    }

    /**
     * Context handed to CommonUtils when account data is saved. Start methods that take an
     * Activity set it; modify, reset and register results set it back to null after use, while
     * sign-in results leave it in place.
     */
    public Activity activity;

    private static Activity getActivity(AccountManager m) {
        return m.activity;
    }

    /**
     * AccountHandler calls the no-argument Handler constructor implicitly, which binds to the
     * calling thread's Looper, so this must run on a thread with a Looper, and every callback
     * later runs on that thread.
     */
    private void initHandler(Activity activity) {
        this.handler = new AccountHandler(this);
        this.activity = activity;
    }

    /**
     * One slot per operation. Each start method overwrites its slot, and the handler reads the
     * slot when the result arrives, not the value it held when the call began. Register, sign-in,
     * modify-password and reset-password slots are used without null checks in the handler, so
     * they must be set before those results arrive.
     */
    public AccountRegisterCallback registerCallback;
    public SignInCallback signInCallback;
    ResetPasswordCallback resetPasswordCallback;
    ModifyPasswordCallback modifyPasswordCallback;
    public OperateCallback<String> verifyPasswordCallback;
    OperateCallback<String> bindEmailCallback;
    OperateCallback<String> unbindEmailCallback;
    public OperateCallback<String> verifyAuthCodeCallback;
    /**
     * The public verifyAuthCode(email, callback) fills sendAuthCodeCallback, and the private
     * verifyAuthCode(email, code, callback) fills verifyAuthCodeCallback. The handler reads them
     * in the MSG_VERIFY_AUTH_CODE_* and MSG_AUTH_VERIFIED_* branches respectively.
     */
    OperateCallback<String> sendAuthCodeCallback;
    public OperateCallback<String> resendAuthCodeCallback;
    /**
     * Filled by queryBindingEmail and used both for its success and by notifySignInFailure, so
     * bound-email failures and the "Please signIn." case arrive here.
     */
    OperateCallback<SignInResult> signInResultCallback;
    RequestAuthCodeCallback requestAuthCodeCallback;
    CheckAuthCodeCallback checkAuthCodeCallback;

    /**
     * 注册
     * 
     * @param activity
     * @param email
     * @param password
     * @param registerCallback
     */
    private void startRegister(Activity activity, final String email, final String password,
        final AccountRegisterCallback registerCallback) {
        // Callback and activity are stored before the thread starts, so they are in place when
        // RegisterTask posts MSG_REGISTER_SUCCESS or MSG_REGISTER_FAILURE; the handler uses
        // registerCallback without a null check.
        this.registerCallback = registerCallback;
        this.activity = activity;
        new Thread(new RegisterTask(AccountManager.this, email, password)).start();
    }

    /**
     * Stores the callback and activity, then starts a thread whose run body is empty, so no
     * message is posted and registerCallback is not invoked on this path.
     */
    private void startRegisterPlaceholder(Activity activity, final AccountRegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
        this.activity = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 注册 流程 空
            }
        }).start();
    }

    /**
     * Same as startRegisterPlaceholder: the thread does nothing and no result is delivered.
     */
    private void startRegisterNoop(Activity activity, final AccountRegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
        this.activity = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 注册 流程 空
            }
        }).start();
    }

    /**
     * Reset Password.
     * 
     * @param authCode
     * @param newPassWord
     */
    private void startResetPassword(Activity activity, String newPassWord, String authCode,
        ResetPasswordCallback resetPasswordCallback) {
        // Call API to retrieve password
        String email = SdkSession.SingletonHolder.SdkRuntime.loginSession.pendingEmail;
        // The email comes from loginSession.pendingEmail, which the MSG_CHECK_AUTH_CODE_SUCCESS
        // branch writes. checkAuthCode must therefore succeed first; otherwise the reset is sent
        // for whatever pendingEmail held before.
        resetPassword(activity, email, newPassWord, authCode, resetPasswordCallback);
    }

    /**
     * 登录
     * 
     * @param email
     * @param password
     */
    private void startSignIn(Activity activity, final String email, final String password,
        final SignInCallback signInCallback) {
        // SignInTask posts MSG_SIGN_IN_SUCCESS or MSG_SIGN_IN_FAILURE. Both branches call
        // signInCallback without a null check, so it must be non-null.
        this.activity = activity;
        this.signInCallback = signInCallback;
        new Thread(new SignInTask(this, email, password)).start();
    }

    /**
     * Reports to signInResultCallback, not signInCallback, and does nothing when that slot is
     * null; both the bound-email query and the missing-session case end here.
     */
    final void notifySignInFailure(String errorMessage) {
        if (null != signInResultCallback) {
            signInResultCallback.onFailure(errorMessage);
        }
    }

    /**
     * Passes 2, the value of MSG_SIGN_IN_FAILURE, as the error type, matching what the handler's
     * failure branch passes from msg.what.
     */
    private void signInFailed(String errorMessage) {
        this.signInCallback.onFailure(2, errorMessage);
    }

    /**
     * Verify password.
     * 
     * @param sid
     * @param password
     */
    private void startVerifyPassword(Activity activity, final String sid, final String password,
        final OperateCallback<String> verifyPasswordCallback) {
        // The sid is handed to VerifyPasswordTask as its email argument; the answer returns as
        // MSG_VERIFY_PASSWORD_SUCCESS or MSG_VERIFY_PASSWORD_FAILURE and reaches
        // verifyPasswordCallback only if it is non-null.
        this.verifyPasswordCallback = verifyPasswordCallback;
        this.activity = activity;
        new Thread(new VerifyPasswordTask(this, sid, password)).start();
    }

    /**
     * Modify password
     * 
     * @param sid
     * @param oldPassword
     * @param newPassword
     * @param modifyPasswordCallback
     */
    public final void modifyPassword(Activity activity, final String sid, final String oldPassword,
        final String newPassword, final ModifyPasswordCallback modifyPasswordCallback) {
        // The success branch of the handler saves sid and newPassword as the last account and in
        // the saved accounts, read from the Bundle keys "email" and "password", so those keys must
        // match what is put here.
        this.modifyPasswordCallback = modifyPasswordCallback;
        this.activity = activity;
        new Thread(new Runnable() {

            @Override
            public void run() {

                String responseMsg = "";
                Message msg = Message.obtain();
                try {
                    ResponseEnvelope dataEnvelope =
                        AccountApi.InstanceHolder.instance.modifyPassword(sid, oldPassword, newPassword);

                    // optInt returns 0 when "code" is missing, and a missing state leaves code at
                    // 0 too. For example, {"msg":"x"} yields a failure with message "x", and no
                    // state yields a failure with an empty message.
                    int code = 0;
                    if (null != dataEnvelope.state) {
                        code = dataEnvelope.state.optInt("code", 0);
                        responseMsg = dataEnvelope.state.optString("msg");
                    }

                    if (code == 1) {
                        msg.what = AccountHandler.MSG_MODIFY_PASSWORD_SUCCESS;
                        Bundle data = new Bundle();
                        data.putString("email", sid);
                        data.putString("password", newPassword);
                        msg.setData(data);
                    } else {
                        msg.what = AccountHandler.MSG_MODIFY_PASSWORD_FAILURE;
                    }
                    // obj carries the server message for success as well as failure; the success
                    // branch of the handler ignores it.
                    msg.obj = responseMsg;
                    // sendMessageDelayed with DELAY_NONE (0) queues the message the same way
                    // sendMessage would.
                    handler.sendMessageDelayed(msg, AccountHandler.DELAY_NONE);
                } catch (Exception e) {
                    // Any exception thrown by the API call or by reading the envelope becomes a
                    // failure whose message is this fixed identifier string instead of server
                    // text.
                    msg.obj = "com_veldatix_sdk_toast_modify_password_exception";
                    msg.what = AccountHandler.MSG_MODIFY_PASSWORD_FAILURE;
                    handler.sendMessageDelayed(msg, AccountHandler.DELAY_NONE);
                    DebugLog.error("com_veldatix_sdk_toast_modify_password_exception");
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void finishModifyPassword(String sid, String password) {
        LoginSession session = SdkSession.SingletonHolder.SdkRuntime.loginSession;
        session.lastAccount.setFirst(sid);
        session.lastAccount.setSecond(password);
        CommonUtils.saveAccount(this.activity, session.accountHistory, sid, password);
        modifyPasswordCallback.onSuccess();
        this.activity = null;
    }

    private void notifyModifyPasswordFailure(String errorMessage) {
        modifyPasswordCallback.onFailure(errorMessage);
        this.activity = null;
    }

    /**
     * Same flow as modifyPassword, but obj is set only on failure. On success uid and newPassword
     * travel in the Bundle and are saved as the last account.
     */
    public final void resetPassword(Activity activity, final String uid, final String newPassword,
        final String authcode, final ResetPasswordCallback resetPasswordCallback) {
        this.resetPasswordCallback = resetPasswordCallback;
        this.activity = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = Message.obtain();
                String responseMsg = "";
                try {
                    ResponseEnvelope dataEnvelope =
                        AccountApi.InstanceHolder.instance.retrievePassword(uid, newPassword, authcode);

                    int code = 0;
                    if (null != dataEnvelope.state) {
                        code = dataEnvelope.state.optInt("code", 0);
                        responseMsg = dataEnvelope.state.optString("msg");
                    }
                    // Only code 1 counts as success; 0, a missing code, or any other number goes
                    // to MSG_RESET_PASSWORD_FAILURE with the server message.
                    if (code == 1) {
                        msg.what = AccountHandler.MSG_RESET_PASSWORD_SUCCESS;
                        Bundle data = new Bundle();
                        data.putString("email", uid);
                        data.putString("password", newPassword);
                        msg.setData(data);
                    } else {
                        msg.what = AccountHandler.MSG_RESET_PASSWORD_FAILURE;
                        msg.obj = responseMsg;
                    }

                    handler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = AccountHandler.MSG_RESET_PASSWORD_FAILURE;
                    msg.obj = "com_veldatix_sdk_toast_reset_password_exception";
                    DebugLog.error("com_veldatix_sdk_toast_reset_password_exception");
                    e.printStackTrace();
                    handler.sendMessage(msg);

                }

            }

        }).start();

    }

    /**
     * The static and instance notify helpers below repeat the bodies of the matching handler
     * branches line for line, so a change to a branch has to be matched in its helpers to keep
     * them alike.
     */
    private static void notifyBindEmailSuccess(AccountManager m) {
        if (null != m.bindEmailCallback) {
            m.bindEmailCallback.onSuccess("com_veldatix_sdk_toast_bind_email_success");
        }
    }

    private void notifyBindEmailSuccess() {
        if (null != bindEmailCallback) {
            bindEmailCallback.onSuccess("com_veldatix_sdk_toast_bind_email_success");
        }
    }

    /**
     * The reset-password helpers, unlike the bind and unbind ones, call resetPasswordCallback
     * without a null check and clear activity after the callback.
     */
    private static void notifyResetPasswordFailure(AccountManager m, String errorMessage) {
        m.resetPasswordCallback.onFailure(errorMessage);
        m.activity = null;
    }

    private void notifyResetPasswordFailure(String errorMessage) {
        resetPasswordCallback.onFailure(errorMessage);
        activity = null;
    }

    /**
     * saveAccount receives the activity before it is cleared, so the order of the last two steps
     * matters; the callback fires only after the session and the saved accounts are updated.
     */
    private static void notifyResetPasswordSuccess(AccountManager m, String sid, String password) {
        LoginSession session = SdkSession.SingletonHolder.SdkRuntime.loginSession;
        session.lastAccount.setFirst(sid);
        session.lastAccount.setSecond(password);
        CommonUtils.saveAccount(m.activity, session.accountHistory, sid, password);
        m.resetPasswordCallback.onSuccess();
        m.activity = null;
    }

    private void notifyResetPasswordSuccess(String sid, String password) {
        LoginSession session = SdkSession.SingletonHolder.SdkRuntime.loginSession;
        session.lastAccount.setFirst(sid);
        session.lastAccount.setSecond(password);
        CommonUtils.saveAccount(this.activity, session.accountHistory, sid, password);
        resetPasswordCallback.onSuccess();
        this.activity = null;
    }

    /**
     * Finish register.
     * 
     * @param sid
     * @param password
     */
    private void finishRegister(String sid, String password) {
        // Mirrors the MSG_REGISTER_SUCCESS branch: the new account becomes the last account and is
        // saved before registerCallback reports success, then activity is cleared.
        LoginSession session = SdkSession.SingletonHolder.SdkRuntime.loginSession;

        session.lastAccount.setFirst(sid);
        session.lastAccount.setSecond(password);
        CommonUtils.saveAccount(this.activity, session.accountHistory, sid, password);
        registerCallback.onSuccess(3);
        this.activity = null;
    }

    /**
     * Deletes the file at SdkConstants.pendingAuthFile before reporting, but only if it exists
     * as a regular file. 3 is the type passed for register success and failure alike.
     */
    private void reportRegisterFailure(String errorMessage) {
        File f = new File(SdkConstants.pendingAuthFile);
        if (f.exists() && f.isFile()) {
            f.delete();
        }
        registerCallback.onFailure(3, errorMessage);
        this.activity = null;
    }

    /**
     * Finish signIn.
     * 
     * @param sid
     * @param password
     */
    private void finishSignIn(String sid, String password) {
        // Mirrors the MSG_SIGN_IN_SUCCESS branch, taking sid and password as arguments; like that
        // branch it leaves activity set.
        LoginSession session = SdkSession.SingletonHolder.SdkRuntime.loginSession;
        session.lastAccount.setFirst(sid);
        session.lastAccount.setSecond(password);

        session.loggedIn = true;
        session.signInResult.accountType = SignInResult.TYPE_ACCOUNT.EMAIL;
        CommonUtils.saveAccount(this.activity, session.accountHistory, sid, password);

        // Records "loginType" as "email" and the session's hasBoundEmail flag, which SignInTask
        // computed before posting its result.
        CommonUtils.putLoginInfo(this.activity, "loginType", "email");
        CommonUtils.putLoginInfo(this.activity, "isBindEmail", session.hasBoundEmail);
        signInCallback.onSuccess(session.signInResult);
    }

    public final void queryBindingEmail(Activity activity, final SignInResult signInResult,
        final OperateCallback<SignInResult> bindingEmailCallback) {
        // The callback shares the signInResultCallback slot with notifySignInFailure, so a failed
        // query is reported through the same callback's onFailure.
        this.activity = activity;
        this.signInResultCallback = bindingEmailCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    ResponseEnvelope dataEnvelope =
                        AccountApi.InstanceHolder.instance.getUserWithUid(signInResult.getUid());
                    int code = 0;
                    String resMsg = "";
                    if (null != dataEnvelope.state) {
                        code = dataEnvelope.state.optInt("code", 0);
                        resMsg = dataEnvelope.state.optString("msg");
                    }
                    // Only code 1 reads the data object; any other code posts
                    // MSG_BINDING_EMAIL_FAILURE with the server message.
                    if (1 == code) {
                        msg.what = AccountHandler.MSG_BINDING_EMAIL_SUCCESS;
                        Bundle data = new Bundle();
                        // optInt gives 0 when "hasBondEmail" is absent, which the handler reads as
                        // not bound. A null data object throws and is reported as the exception
                        // failure.
                        data.putInt("hasBondEmail", dataEnvelope.data.optInt("hasBondEmail"));
                        data.putString("email", dataEnvelope.data.optString("email"));
                        msg.setData(data);
                    } else {
                        msg.what = AccountHandler.MSG_BINDING_EMAIL_FAILURE;
                        msg.obj = resMsg;
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = AccountHandler.MSG_BINDING_EMAIL_FAILURE;
                    msg.obj = "com_veldatix_sdk_toast_get_binding_email_exception";
                    handler.sendMessage(msg);
                    DebugLog.error("com_veldatix_sdk_toast_get_binding_email_exception");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same steps as the MSG_BINDING_EMAIL_SUCCESS branch. With a callback and a stored
     * signInResult, it copies the email, sets the flag (1 gives true, 0 or 2 give false) and
     * reports success. Without a stored result it reports "Please signIn.", and without a callback
     * it does nothing.
     */
    private void updateBindingEmail(String bindingEmail, int hasBoundEmail) {
        if (null != this.signInResultCallback) {
            SignInResult signInResult = SdkSession.SingletonHolder.SdkRuntime.loginSession.signInResult;
            if (null != signInResult) {
                signInResult.setBindingEmail(bindingEmail);
                signInResult.setHasBoundEmail(1 == hasBoundEmail);
                signInResultCallback.onSuccess(signInResult);
                return;
            }
            notifySignInFailure("Please signIn.");
        }
    }

    /**
     * Static form of updateBindingEmail with identical steps on the given manager.
     */
    private static void updateBindingEmail(AccountManager m, String bindingEmail, int hasBoundEmail) {
        if (null != m.signInResultCallback) {
            SignInResult signInResult = SdkSession.SingletonHolder.SdkRuntime.loginSession.signInResult;
            if (null != signInResult) {
                signInResult.setBindingEmail(bindingEmail);
                signInResult.setHasBoundEmail(1 == hasBoundEmail);
                m.signInResultCallback.onSuccess(signInResult);
                return;
            }
            m.notifySignInFailure("Please signIn.");
        }
    }

    private static void forwardSignInFailure(AccountManager m, String errorMessage) {
        m.notifySignInFailure(errorMessage);
    }

    /**
     * Remove callbacks.
     */
    public final void cancelPending() {
        // removeCallbacksAndMessages(null) drops every message queued on this handler, so results
        // already posted but not yet handled are lost and their callbacks never run. Worker
        // threads still running post later and those results are still delivered.
        if (null != this.handler) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The verify-password helpers null-check the callback, so with the slot empty the result is
     * dropped without notice.
     */
    private void notifyVerifyPasswordSuccess() {
        if (null != this.verifyPasswordCallback) {
            verifyPasswordCallback.onSuccess("verify password success");
        }
    }

    private void notifyVerifyPasswordFailure(String errorMessage) {
        if (null != this.verifyPasswordCallback) {
            verifyPasswordCallback.onFailure(errorMessage);
        }
    }

    private static void notifyVerifyPasswordSuccess(AccountManager m) {
        if (null != m.verifyPasswordCallback) {
            m.verifyPasswordCallback.onSuccess("verify password success");
        }
    }

    private static void notifyVerifyPasswordFailure(AccountManager m, String errorMessage) {
        if (null != m.verifyPasswordCallback) {
            m.verifyPasswordCallback.onFailure(errorMessage);
        }
    }

    /**
     * Unbind email.
     * 
     * @param unbindEmailCallback
     */
    public final void unbindEmail(final OperateCallback<String> unbindEmailCallback) {
        // Stores no activity; the unbind branches of the handler do not use it.
        this.unbindEmailCallback = unbindEmailCallback;
        new Thread(new Runnable() {

            @Override
            public void run() {

                String msg = "";
                Message resultMsg = Message.obtain();
                try {
                    ResponseEnvelope dataEnvelope = AccountApi.InstanceHolder.instance.unbindEmail();

                    int code = 0;
                    if (null != dataEnvelope.state) {
                        code = dataEnvelope.state.optInt("code", 0);
                        msg = dataEnvelope.state.optString("msg");
                    }

                    // Success carries no server message; the handler passes a fixed success string
                    // instead.
                    if (code == 1) {
                        resultMsg.what = AccountHandler.MSG_UNBIND_EMAIL_SUCCESS;
                    } else {
                        resultMsg.what = AccountHandler.MSG_UNBIND_EMAIL_FAILURE;
                        resultMsg.obj = msg;
                    }
                    handler.sendMessage(resultMsg);
                } catch (Exception e) {
                    resultMsg.what = AccountHandler.MSG_UNBIND_EMAIL_FAILURE;
                    resultMsg.obj = "com_veldatix_sdk_toast_unbind_email_exception";

                    handler.sendMessage(resultMsg);
                    DebugLog.error("com_veldatix_sdk_toast_unbind_email_exception");
                    e.printStackTrace();
                }

            }

        }).start();
    }

    private static void notifyUnbindEmailSuccess(AccountManager m) {
        if (null != m.unbindEmailCallback) {
            m.unbindEmailCallback.onSuccess("com_veldatix_sdk_toast_unbind_email_success");
        }
    }

    private void notifyUnbindEmailSuccess() {
        if (null != this.unbindEmailCallback) {
            unbindEmailCallback.onSuccess("com_veldatix_sdk_toast_unbind_email_success");
        }
    }

    private static void notifyUnbindEmailFailure(AccountManager m, String errorMessage) {
        if (null != m.unbindEmailCallback) {
            m.unbindEmailCallback.onFailure(errorMessage);
        }
    }

    private void notifyUnbindEmailFailure(String errorMessage) {
        if (null != this.unbindEmailCallback) {
            unbindEmailCallback.onFailure(errorMessage);
        }
    }

    private static void notifyBindEmailFailure(AccountManager m, String errorMessage) {
        if (null != m.bindEmailCallback) {
            m.bindEmailCallback.onFailure(errorMessage);
        }
    }

    private void notifyBindEmailFailure(String errorMessage) {
        if (null != this.bindEmailCallback) {
            bindEmailCallback.onFailure(errorMessage);
        }
    }

    /**
     * The auth-code helpers below deliver an empty string on success and the raw failure message
     * otherwise, each guarded by a null check on its own slot.
     */
    private void notifyVerifyAuthCodeSuccess() {
        if (null != this.verifyAuthCodeCallback) {
            verifyAuthCodeCallback.onSuccess("");
        }
    }

    private static void notifyVerifyAuthCodeSuccess(AccountManager m) {
        if (null != m.verifyAuthCodeCallback) {
            m.verifyAuthCodeCallback.onSuccess("");
        }
    }

    private static void notifyVerifyAuthCodeFailure(AccountManager m, String errorMessage) {
        if (null != m.verifyAuthCodeCallback) {
            m.verifyAuthCodeCallback.onFailure(errorMessage);
        }
    }

    private void notifyVerifyAuthCodeFailure(String errorMessage) {
        if (null != this.verifyAuthCodeCallback) {
            verifyAuthCodeCallback.onFailure(errorMessage);
        }
    }

    private void notifyResendAuthCodeSuccess() {
        if (null != this.resendAuthCodeCallback) {
            resendAuthCodeCallback.onSuccess("");
        }
    }

    private static void notifyResendAuthCodeSuccess(AccountManager m) {
        if (null != m.resendAuthCodeCallback) {
            m.resendAuthCodeCallback.onSuccess("");
        }
    }

    private static void notifyResendAuthCodeFailure(AccountManager m, String errorMessage) {
        if (null != m.resendAuthCodeCallback) {
            m.resendAuthCodeCallback.onFailure(errorMessage);
        }
    }

    private void notifyResendAuthCodeFailure(String errorMessage) {
        if (null != this.resendAuthCodeCallback) {
            resendAuthCodeCallback.onFailure(errorMessage);
        }
    }

    /**
     * Reports through sendAuthCodeCallback, the slot the public verifyAuthCode fills, with the
     * same "req success" text the handler uses.
     */
    private void notifyAuthCodeSent() {
        if (null != this.sendAuthCodeCallback) {
            sendAuthCodeCallback.onSuccess("req success");
        }
    }

    private void notifyAuthCodeSendFailure(String errorMessage) {
        if (null != this.sendAuthCodeCallback) {
            sendAuthCodeCallback.onFailure(errorMessage);
        }
    }

    private void notifyRequestAuthCodeSuccess() {
        if (null != this.requestAuthCodeCallback) {
            requestAuthCodeCallback.onSuccess();
        }
    }

    private void notifyRequestAuthCodeFailure(String errorMessage) {
        if (null != this.requestAuthCodeCallback) {
            requestAuthCodeCallback.onFailure(errorMessage);
        }
    }

    /**
     * pendingEmail is written before the callback runs, so a callback that starts a password reset
     * at once already sees this email.
     */
    private void notifyCheckAuthCodeSuccess(String email) {
        SdkSession.SingletonHolder.SdkRuntime.loginSession.pendingEmail = email;
        if (null != this.checkAuthCodeCallback) {
            checkAuthCodeCallback.onSuccess();
        }
    }

    private void notifyCheckAuthCodeFailure(String errorMessage) {
        if (null != this.checkAuthCodeCallback) {
            this.checkAuthCodeCallback.onFailure(errorMessage);
        }
    }

    private static void noop() {
        /**
         * 占位，
         */
    }

    private static void noopAction() {
        /**
         * 占位，
         */
    }

    private static void noopTask() {
        /**
         * 占位，
         */
    }

    /**
     * Same check-and-delete as the register failure path. The boolean returned by delete() is not
     * checked, so a file that cannot be removed stays without any report.
     */
    private static void deleteAuthFile() {
        File f = new File(SdkConstants.pendingAuthFile);
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

    public final void bindEmail(final String sid, final String password, final String authCode,
        final OperateCallback<String> bindEmailCallback) {
        // No activity is stored. Results return as MSG_BIND_EMAIL_SUCCESS, which delivers a fixed
        // success string, or MSG_BIND_EMAIL_FAILURE with the server message or exception
        // identifier.
        this.bindEmailCallback = bindEmailCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {

                String msg = "";
                Message resultMsg = Message.obtain();
                try {
                    ResponseEnvelope dataEnvelope = AccountApi.InstanceHolder.instance.bindEmail(sid, password, authCode);
                    int code = 0;
                    if (null != dataEnvelope.state) {
                        code = dataEnvelope.state.optInt("code", 0);
                        msg = dataEnvelope.state.optString("msg");
                    }
                    // Code 1 sets no obj, because the handler's success branch supplies its own
                    // text.
                    if (code == 1) {
                        resultMsg.what = AccountHandler.MSG_BIND_EMAIL_SUCCESS;
                    } else {
                        resultMsg.what = AccountHandler.MSG_BIND_EMAIL_FAILURE;
                        resultMsg.obj = msg;
                    }
                    handler.sendMessage(resultMsg);
                } catch (Exception e) {
                    resultMsg.what = AccountHandler.MSG_BIND_EMAIL_FAILURE;
                    resultMsg.obj = "com_veldatix_sdk_toast_bind_email_exception";
                    handler.sendMessage(resultMsg);
                    DebugLog.error("com_veldatix_sdk_toast_bind_email_exception");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 验证邮箱
     * 
     * @param email
     * @param verifyAuthCodeCallback
     */
    public final void verifyAuthCode(final String email, final OperateCallback<String> verifyAuthCodeCallback) {
        // The callback goes into sendAuthCodeCallback, not verifyAuthCodeCallback. The thread
        // calls getRegisterEmailAuthCode and its result is read from that slot by the
        // MSG_VERIFY_AUTH_CODE_* branches, so success arrives as onSuccess("req success").
        this.sendAuthCodeCallback = verifyAuthCodeCallback;
        new Thread(new Runnable() {

            @Override
            public void run() {
                String msg = "";
                Message resultMsg = Message.obtain();
                try {
                    ResponseEnvelope dataEnvelope = AccountApi.InstanceHolder.instance.getRegisterEmailAuthCode(email);

                    int code = 0;
                    if (null != dataEnvelope.state) {
                        code = dataEnvelope.state.optInt("code", 0);
                        msg = dataEnvelope.state.optString("msg");
                    }

                    if (code == 1) {
                        resultMsg.what = AccountHandler.MSG_VERIFY_AUTH_CODE_SUCCESS;
                    } else {
                        resultMsg.what = AccountHandler.MSG_VERIFY_AUTH_CODE_FAILURE;
                        resultMsg.obj = msg;
                    }
                    handler.sendMessage(resultMsg);
                } catch (Exception e) {
                    resultMsg.what = AccountHandler.MSG_VERIFY_AUTH_CODE_FAILURE;
                    resultMsg.obj = "com_veldatix_sdk_toast_verify_auth_code_exception";
                    handler.sendMessage(resultMsg);
                    DebugLog.error("com_veldatix_sdk_toast_verify_auth_code_exception");
                    e.printStackTrace();
                }
            }

        }).start();

    }

    /**
     * 请求重置授权码
     * 
     * @param email
     * @param resendAuthCodeCallback
     */
    private void resendAuthCode(final String email, final String password,
        final OperateCallback<String> resendAuthCodeCallback) {
        // ResendAuthCodeTask calls changeBindingEmail with this email and password and answers
        // with MSG_RESEND_AUTH_CODE_*; success passes an empty string.
        this.resendAuthCodeCallback = resendAuthCodeCallback;
        new Thread(new ResendAuthCodeTask(this, email, password)).start();
    }

    /**
     * 邮箱授权验证
     * 
     * @param verifyAuthCode
     */
    private void verifyAuthCode(final String email, final String verifyAuthCode,
        final OperateCallback<String> verifyAuthCodeCallback) {
        // Overload taking a code: it fills verifyAuthCodeCallback and runs VerifyAuthCodeTask,
        // whose results use the MSG_AUTH_VERIFIED_* constants.
        this.verifyAuthCodeCallback = verifyAuthCodeCallback;
        new Thread(new VerifyAuthCodeTask(this, email, verifyAuthCode)).start();
    }

    /**
     * 请求授权码
     * 
     * @param email
     * @param requestAuthCodeCallback
     */
    public final void requestAuthCode(final String email, final RequestAuthCodeCallback requestAuthCodeCallback) {
        // Calls getEmailCode; the exception path reuses the verify-auth-code identifier string as
        // its failure message.
        this.requestAuthCodeCallback = requestAuthCodeCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                Message resultMsg = Message.obtain();
                try {
                    ResponseEnvelope dataEnvelope = AccountApi.InstanceHolder.instance.getEmailCode(email);
                    int code = 0;

                    if (null != dataEnvelope.state) {
                        code = dataEnvelope.state.optInt("code", 0);
                        msg = dataEnvelope.state.optString("msg");
                    }

                    if (code == 1) {
                        resultMsg.what = AccountHandler.MSG_REQUEST_AUTH_CODE_SUCCESS;
                    } else {
                        resultMsg.obj = msg;
                        resultMsg.what = AccountHandler.MSG_REQUEST_AUTH_CODE_FAILURE;
                    }
                    handler.sendMessage(resultMsg);
                } catch (Exception e) {
                    resultMsg.what = AccountHandler.MSG_REQUEST_AUTH_CODE_FAILURE;
                    resultMsg.obj = "com_veldatix_sdk_toast_verify_auth_code_exception";
                    handler.sendMessage(resultMsg);
                    DebugLog.error("com_veldatix_sdk_toast_verify_auth_code_exception");
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * 验证授权码
     * 
     * @param email
     * @param authCode
     * @param checkAuthCodeCallback
     */
    public final void checkAuthCode(final String email, final String authCode,
        final CheckAuthCodeCallback checkAuthCodeCallback) {
        // On success the handler stores email as loginSession.pendingEmail, which
        // startResetPassword later reads as the account to reset.
        this.checkAuthCodeCallback = checkAuthCodeCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                Message resultMsg = Message.obtain();
                try {
                    ResponseEnvelope dataEnvelope = AccountApi.InstanceHolder.instance.checkEmailCode(email, authCode);
                    int code = 0;

                    if (null != dataEnvelope.state) {
                        code = dataEnvelope.state.optInt("code", 0);
                        msg = dataEnvelope.state.optString("msg");
                    }

                    if (code == 1) {
                        resultMsg.what = AccountHandler.MSG_CHECK_AUTH_CODE_SUCCESS;
                        // Message.getData creates a Bundle when the message has none, so the email
                        // can be put directly without calling setData.
                        resultMsg.getData().putString("email", email);
                    } else {
                        resultMsg.obj = msg;
                        resultMsg.what = AccountHandler.MSG_CHECK_AUTH_CODE_FAILURE;
                    }
                    handler.sendMessage(resultMsg);
                } catch (Exception e) {
                    resultMsg.what = AccountHandler.MSG_CHECK_AUTH_CODE_FAILURE;
                    resultMsg.obj = "com_veldatix_sdk_toast_verify_auth_code_exception";
                    handler.sendMessage(resultMsg);
                    DebugLog.error("com_veldatix_sdk_toast_verify_auth_code_exception");
                    e.printStackTrace();
                }
            }

        }).start();

    }

    /**
     * Dispatches worker results on the Looper thread it was created on, with each MSG_
     * success/failure pair tied to one callback slot. The constants must stay distinct because the
     * switch dispatches on them, and a what value without a case is ignored.
     */
    public static final class AccountHandler extends Handler {
        public static final int MSG_SIGN_IN_SUCCESS = 1;
        public static final int MSG_SIGN_IN_FAILURE = 2;
        public static final int MSG_REGISTER_SUCCESS = 3;
        public static final int MSG_REGISTER_FAILURE = 4;
        public static final int MSG_MODIFY_PASSWORD_SUCCESS = 5;
        public static final int MSG_MODIFY_PASSWORD_FAILURE = 6;

        public static final int MSG_REQUEST_AUTH_CODE_SUCCESS = 7;
        public static final int MSG_REQUEST_AUTH_CODE_FAILURE = 8;

        public static final int MSG_CHECK_AUTH_CODE_SUCCESS = 9;
        public static final int MSG_CHECK_AUTH_CODE_FAILURE = 16;

        public static final int MSG_RESET_PASSWORD_SUCCESS = 17;
        public static final int MSG_RESET_PASSWORD_FAILURE = 18;

        public static final int MSG_BIND_EMAIL_SUCCESS = 19;
        public static final int MSG_BIND_EMAIL_FAILURE = 20;

        public static final int MSG_UNBIND_EMAIL_SUCCESS = 21;
        public static final int MSG_UNBIND_EMAIL_FAILURE = 22;

        public static final int MSG_VERIFY_AUTH_CODE_SUCCESS = 23;
        public static final int MSG_VERIFY_AUTH_CODE_FAILURE = 24;

        public static final int MSG_VERIFY_PASSWORD_SUCCESS = 25;
        public static final int MSG_VERIFY_PASSWORD_FAILURE = 32;

        public static final int MSG_BINDING_EMAIL_SUCCESS = 33;
        public static final int MSG_BINDING_EMAIL_FAILURE = 34;

        public static final int MSG_AUTH_VERIFIED_SUCCESS = 35;
        public static final int MSG_AUTH_VERIFIED_FAILURE = 36;

        public static final int MSG_RESEND_AUTH_CODE_SUCCESS = 37;
        public static final int MSG_RESEND_AUTH_CODE_FAILURE = 38;

        /**
         * Zero delay, used with sendMessageDelayed by sign-in and modify-password so that posting
         * behaves like sendMessage.
         */
        public static final long DELAY_NONE = 0L;

        /**
         * Weak so the handler does not keep the manager reachable by itself; a cleared reference
         * makes handleMessage do nothing.
         */
        private WeakReference<AccountManager> outerRef;

        /**
         * Constructor.
         * 
         * @param outer
         */
        public AccountHandler(AccountManager outer) {
            outerRef = new WeakReference<AccountManager>(outer);
        }

        /**
         * Returns early once the manager has been collected. Otherwise each branch reads the
         * manager's callback slot as it is when the message is handled.
         */
        @Override
        public final void handleMessage(Message msg) {
            AccountManager outer = outerRef.get();
            if (outer == null) {
                return;
            }

            String responseMsg = "";
            switch (msg.what) {
            case MSG_SIGN_IN_SUCCESS:
                final String email = msg.getData().getString("email");
                final String password = msg.getData().getString("password");

                // Relies on SignInTask having stored the new signInResult and hasBoundEmail in the
                // session before posting. It marks the session logged in with account type EMAIL,
                // saves the credentials, then reports that session object.
                LoginSession session = SdkSession.SingletonHolder.SdkRuntime.loginSession;
                session.lastAccount.setFirst(email);
                session.lastAccount.setSecond(password);
                session.loggedIn = true;
                session.signInResult.accountType = SignInResult.TYPE_ACCOUNT.EMAIL;

                CommonUtils.saveAccount(outer.activity, session.accountHistory, email, password);

                CommonUtils.putLoginInfo(outer.activity, "loginType", "email");
                CommonUtils.putLoginInfo(outer.activity, "isBindEmail", session.hasBoundEmail);
                outer.signInCallback.onSuccess(session.signInResult);
                break;
            case MSG_SIGN_IN_FAILURE:
                // errorType is msg.what, so in this branch signInCallback.onFailure receives 2
                // together with the server message or exception identifier.
                int errorType = msg.what;
                responseMsg = (String) msg.obj;
                outer.signInCallback.onFailure(errorType, responseMsg);
                break;
            case MSG_MODIFY_PASSWORD_SUCCESS:
                final String e = msg.getData().getString("email");
                final String p = msg.getData().getString("password");

                LoginSession s = SdkSession.SingletonHolder.SdkRuntime.loginSession;
                s.lastAccount.setFirst(e);
                s.lastAccount.setSecond(p);
                // The new password replaces the stored one for this account before
                // modifyPasswordCallback.onSuccess runs; activity is cleared afterwards.
                CommonUtils.saveAccount(outer.activity, s.accountHistory, e, p);
                outer.modifyPasswordCallback.onSuccess();
                outer.activity = null;
                break;
            case MSG_MODIFY_PASSWORD_FAILURE:
                final String msgInfo = (String) msg.obj;
                outer.modifyPasswordCallback.onFailure(msgInfo);
                outer.activity = null;
                break;
            case MSG_REGISTER_SUCCESS:
                final String registerEmail = msg.getData().getString("email");
                final String registerPassword = msg.getData().getString("password");
                LoginSession registerSession = SdkSession.SingletonHolder.SdkRuntime.loginSession;
                registerSession.lastAccount.setFirst(registerEmail);
                registerSession.lastAccount.setSecond(registerPassword);
                CommonUtils.saveAccount(outer.activity, registerSession.accountHistory, registerEmail, registerPassword);
                outer.registerCallback.onSuccess(3);
                outer.activity = null;
                break;
            case MSG_REGISTER_FAILURE:
                // The two getString calls discard their values. The branch only deletes
                // SdkConstants.pendingAuthFile when it is a regular file, then reports failure
                // with type 3 and clears activity.
                responseMsg = (String) msg.obj;
                msg.getData().getString("email");
                msg.getData().getString("password");
                File authFile = new File(SdkConstants.pendingAuthFile);
                if (authFile.exists() && authFile.isFile()) {
                    authFile.delete();
                }
                outer.registerCallback.onFailure(3, responseMsg);
                outer.activity = null;
                break;
            case MSG_REQUEST_AUTH_CODE_SUCCESS:
                if (null != outer.requestAuthCodeCallback) {
                    outer.requestAuthCodeCallback.onSuccess();
                }
                break;
            case MSG_REQUEST_AUTH_CODE_FAILURE:
                final String em = (String) msg.obj;
                if (null != outer.requestAuthCodeCallback) {
                    outer.requestAuthCodeCallback.onFailure(em);
                }
                break;
            // pendingEmail is updated even when checkAuthCodeCallback is null, so a later
            // startResetPassword still uses this email.
            case MSG_CHECK_AUTH_CODE_SUCCESS:
                final String targetEmail = msg.getData().getString("email");
                SdkSession.SingletonHolder.SdkRuntime.loginSession.pendingEmail = targetEmail;
                if (null != outer.checkAuthCodeCallback) {
                    outer.checkAuthCodeCallback.onSuccess();
                }
                break;
            case MSG_CHECK_AUTH_CODE_FAILURE:
                final String responseMessage = (String) msg.obj;
                if (null != outer.checkAuthCodeCallback) {
                    outer.checkAuthCodeCallback.onFailure(responseMessage);
                }
                break;
            case MSG_RESET_PASSWORD_SUCCESS:
                final String account = msg.getData().getString("email");
                final String pwd = msg.getData().getString("password");
                LoginSession sess = SdkSession.SingletonHolder.SdkRuntime.loginSession;
                sess.lastAccount.setFirst(account);
                sess.lastAccount.setSecond(pwd);
                // Saves the reset credentials as the last account before
                // resetPasswordCallback.onSuccess; the callback is not null-checked.
                CommonUtils.saveAccount(outer.activity, sess.accountHistory, account, pwd);
                outer.resetPasswordCallback.onSuccess();
                outer.activity = null;
                break;
            case MSG_RESET_PASSWORD_FAILURE:
                outer.resetPasswordCallback.onFailure((String) msg.obj);
                outer.activity = null;
                break;
            case MSG_BIND_EMAIL_SUCCESS:
                if (null != outer.bindEmailCallback) {
                    outer.bindEmailCallback.onSuccess("com_veldatix_sdk_toast_bind_email_success");
                }
                break;
            case MSG_BIND_EMAIL_FAILURE:
                final String message = (String) msg.obj;
                if (null != outer.bindEmailCallback) {
                    outer.bindEmailCallback.onFailure(message);
                }
                break;
            case MSG_UNBIND_EMAIL_SUCCESS:
                if (null != outer.unbindEmailCallback) {
                    outer.unbindEmailCallback.onSuccess("com_veldatix_sdk_toast_unbind_email_success");
                }
                break;
            case MSG_UNBIND_EMAIL_FAILURE:
                final String failureMessage = (String) msg.obj;
                if (null != outer.unbindEmailCallback) {
                    outer.unbindEmailCallback.onFailure(failureMessage);
                }
                break;
            // These two branches serve the public verifyAuthCode and report through
            // sendAuthCodeCallback.
            case MSG_VERIFY_AUTH_CODE_SUCCESS:
                if (null != outer.sendAuthCodeCallback) {
                    outer.sendAuthCodeCallback.onSuccess("req success");
                }
                break;
            case MSG_VERIFY_AUTH_CODE_FAILURE:
                final String verifyAuthCodeFailure = (String) msg.obj;
                if (null != outer.sendAuthCodeCallback) {
                    outer.sendAuthCodeCallback.onFailure(verifyAuthCodeFailure);
                }
                break;
            case MSG_VERIFY_PASSWORD_SUCCESS:
                if (null != outer.verifyPasswordCallback) {
                    outer.verifyPasswordCallback.onSuccess("verify password success");
                }
                break;
            case MSG_VERIFY_PASSWORD_FAILURE:
                final String verifyPasswordFailure = (String) msg.obj;
                if (null != outer.verifyPasswordCallback) {
                    outer.verifyPasswordCallback.onFailure(verifyPasswordFailure);
                }
                break;
            // Uses return rather than break after success; nothing follows the switch, so the
            // effect is the same.
            case MSG_BINDING_EMAIL_SUCCESS:
                Bundle data = msg.getData();
                String boundEmail = data.getString("email");
                int hasBoundEmail = data.getInt("hasBondEmail");
                if (null != outer.signInResultCallback) {
                    SignInResult signInResult = SdkSession.SingletonHolder.SdkRuntime.loginSession.signInResult;
                    if (null != signInResult) {
                        signInResult.setBindingEmail(boundEmail);
                        signInResult.setHasBoundEmail(hasBoundEmail == 1);
                        outer.signInResultCallback.onSuccess(signInResult);
                        return;
                    }
                    outer.notifySignInFailure("Please signIn.");
                }
                break;
            // notifySignInFailure checks signInResultCallback for null itself, so an empty slot
            // drops the failure.
            case MSG_BINDING_EMAIL_FAILURE:
                final String failureMsg = (String) msg.obj;
                outer.notifySignInFailure(failureMsg);
                break;
            // MSG_AUTH_VERIFIED_* come from VerifyAuthCodeTask and report to
            // verifyAuthCodeCallback; success passes an empty string.
            case MSG_AUTH_VERIFIED_SUCCESS:
                if (null != outer.verifyAuthCodeCallback) {
                    outer.verifyAuthCodeCallback.onSuccess("");
                }
                break;
            case MSG_AUTH_VERIFIED_FAILURE:

                final String failureMsgCode = (String) msg.obj;
                if (null != outer.verifyAuthCodeCallback) {
                    outer.verifyAuthCodeCallback.onFailure(failureMsgCode);
                }
                break;
            // MSG_RESEND_AUTH_CODE_* come from ResendAuthCodeTask and report to
            // resendAuthCodeCallback.
            case MSG_RESEND_AUTH_CODE_SUCCESS:
                if (null != outer.resendAuthCodeCallback) {
                    outer.resendAuthCodeCallback.onSuccess("");
                }
                break;
            case MSG_RESEND_AUTH_CODE_FAILURE:
                final String failureMsgResend = (String) msg.obj;
                if (null != outer.resendAuthCodeCallback) {
                    outer.resendAuthCodeCallback.onFailure(failureMsgResend);
                }
                break;
            }

        }
    }

}
