/*
 * Signs in with email and password on the thread started by startSignIn. On state code 1 with a
 * data object, it builds a SignInResult from the response and stores it, plus the bound-email
 * flag, in the shared LoginSession. It then posts MSG_SIGN_IN_SUCCESS; the handler reads that
 * session, so the session is written before posting. Otherwise it posts MSG_SIGN_IN_FAILURE with
 * the server message, or a fixed identifier on exception.
 */
package com.veldatix.sdk.account;

import android.os.Bundle;
import android.os.Message;

import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

import org.json.JSONObject;

public final class SignInTask implements Runnable {
    final String password;
    final String email;
    final AccountManager accountManager;

    public SignInTask(AccountManager accountManager, String email, String password) {
        this.accountManager = accountManager;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void run() {
        Message msg = Message.obtain();

        // The credentials travel in the Bundle so the handler can save them as the last account.
        Bundle data = new Bundle();
        data.putString("email", this.email);
        data.putString("password", this.password);
        msg.setData(data);
        try {
            ResponseEnvelope dataEnvelope = AccountApi.InstanceHolder.instance.loginEmail(email, password);

            int code = 0;
            String message = "";
            JSONObject session = null;

            if (null != dataEnvelope.state) {
                code = dataEnvelope.state.optInt("code", 0);
                message = dataEnvelope.state.optString("msg");
                session = dataEnvelope.data;
            }

            // Both conditions are required: code 1 without data, or data with any other code, is a
            // failure carrying the server message.
            if (session != null && code == 1) {
                // optString yields "" for a missing key, so absent fields become empty strings.
                // The response's "email" is passed to setEmail and its "sid" to setSid.
                String sid = session.optString("email");
                String uid = session.optString("uid");
                String nickname = session.optString("nick_name");
                String profile = session.optString("profile");
                String authCode = session.optString("sid");
                // Each flag is true only for 1: isGameNewReg of 1 gives
                // setNewRegisterForGame(true), while 0, 2 or a missing key give false.
                int isGameNewUser = session.optInt("isGameNewReg", 0);
                int isPlatformOldUser = session.optInt("platformOldReg", 0);

                SignInResult signInResult = new SignInResult();
                signInResult.setEmail(sid);
                signInResult.setNickname(nickname);
                signInResult.setUid(uid);
                signInResult.setSid(authCode);
                signInResult.setProfile(profile);

                signInResult.setNewRegisterForGame(isGameNewUser == 1);
                signInResult.setOldUserForPlatform(isPlatformOldUser == 1);

                LoginSession loginSession = SdkSession.SingletonHolder.SdkRuntime.loginSession;
                loginSession.signInResult = signInResult;

                // The literal "empty" email marks an account without a bound email; any other
                // value, including "", counts as bound.
                if ("empty".equals(loginSession.signInResult.getEmail())) {
                    loginSession.hasBoundEmail = false;
                } else {
                    loginSession.hasBoundEmail = true;
                }

                msg.what = AccountManager.AccountHandler.MSG_SIGN_IN_SUCCESS;
                accountManager.handler.sendMessageDelayed(msg, AccountManager.AccountHandler.DELAY_NONE);

            } else {
                msg.what = AccountManager.AccountHandler.MSG_SIGN_IN_FAILURE;
                msg.obj = message;
                accountManager.handler.sendMessageDelayed(msg, AccountManager.AccountHandler.DELAY_NONE);
            }
        } catch (Exception e) {
            DebugLog.error("com_veldatix_sdk_toast_sign_in_exception");
            msg.what = AccountManager.AccountHandler.MSG_SIGN_IN_FAILURE;
            msg.obj = "com_veldatix_sdk_toast_sign_in_exception";
            accountManager.handler.sendMessageDelayed(msg, AccountManager.AccountHandler.DELAY_NONE);
            e.printStackTrace();
        }

    }

}
