/*
 * Worker-thread job that sends the Google account to the login endpoint and turns the response
 * data into a SignInResult. The result is stored in the shared login session, and success or
 * failure is posted to the Google helper's handler. The session is written before the success
 * message is sent, so the handler's callback reads the new result.
 */
package com.veldatix.sdk.account;

import android.os.Message;

import com.veldatix.sdk.account.GoogleSignInHelper.GoogleSignInHandler;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

import org.json.JSONObject;

final class SignInRequestTask implements Runnable {
    final GoogleSignInHelper helper;
    final GoogleAccountInfo account;

    SignInRequestTask(GoogleSignInHelper helper, GoogleAccountInfo info) {
            this.helper = helper;
            this.account = info;
        }

        @Override
        public void run() {
            int code = 0;
            JSONObject data = null;
            Message message = Message.obtain();
            try {
                AccountApi api = AccountApi.InstanceHolder.instance;
                ResponseEnvelope result = AccountApi.loginGoogle(account);
                // If state is missing, code stays 0 and data stays null, and the check below
                // treats that as failure.
                if (result.state != null) {
                    code = result.state.optInt("code", 0);
                    data = result.data;
                }

                // On server rejection the message text is empty; the handler then passes it to
                // reportFailure with code 2.
                if (data == null || code != 1) {
                    message.what = GoogleSignInHandler.MSG_SIGN_IN_FAILURE;
                    message.obj = "";
                    helper.handler.sendMessage(message);
                    return;
                }

                // optString returns an empty string for an absent key, so a missing field gives an
                // empty value instead of throwing.
                String email = data.optString("email");
                String uid = data.optString("uid");
                String nickname = data.optString("nick_name");
                String profile = data.optString("profile");
                String sid = data.optString("sid");
                // The flags arrive as integers: only 1 counts as true, and an absent key defaults
                // to 0.
                boolean isGameNewReg = data.optInt("isGameNewReg", 0) == 1;
                boolean platformOldReg = data.optInt("platformOldReg", 0) == 1;

                SignInResult rslt = new SignInResult();
                rslt.setEmail(email);
                rslt.setNickname(nickname);
                rslt.setUid(uid);
                rslt.setSid(sid);
                rslt.setProfile(profile);
                rslt.setNewRegisterForGame(isGameNewReg);
                rslt.setOldUserForPlatform(platformOldReg);

                LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
                session.signInResult = rslt;
                // The server's literal text "empty" marks an account with no bound email. Any
                // other value sets hasBoundEmail to true, and the handler later saves it as
                // isBindEmail.
                if (session.signInResult.getEmail().equals("empty")) {
                    session.hasBoundEmail = false;
                } else {
                    session.hasBoundEmail = true;
                }
                message.what = GoogleSignInHandler.MSG_SIGN_IN_SUCCESS;
                helper.handler.sendMessage(message);

            } catch (Exception e) {
                DebugLog.error("");
                message.what = GoogleSignInHandler.MSG_SIGN_IN_FAILURE;
                message.obj = "com_veldatix_sdk_toast_sign_in_exception";
                helper.handler.sendMessage(message);
                e.printStackTrace();
            }
        }
    }
