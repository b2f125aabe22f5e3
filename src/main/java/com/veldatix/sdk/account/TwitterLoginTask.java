/*
 * Worker-thread job that sends the Twitter user id, token and secret to the login endpoint and
 * reports the outcome through the Twitter helper's handler. When the response has code 1 and data,
 * it builds a SignInResult and stores it in the shared login session before posting success.
 * Otherwise it posts failure carrying the server's msg text.
 */
package com.veldatix.sdk.account;

import android.os.Message;

import com.veldatix.sdk.account.TwitterSignInHelper.TwitterSignInHandler;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

import org.json.JSONObject;

final class TwitterLoginTask implements Runnable {
    final TwitterSignInHelper helper;
    final String userId;
    final String token;
    final String secret;

    TwitterLoginTask(TwitterSignInHelper helper, String userId, String token, String secret) {
            this.helper = helper;
            this.userId = userId;
            this.token = token;
            this.secret = secret;
        }

        @Override
        public void run() {
            int code = 0;
            String msg = "";
            JSONObject data = null;
            Message message = Message.obtain();

            try {
                AccountApi api = AccountApi.InstanceHolder.instance;
                ResponseEnvelope result = AccountApi.loginTwitter(userId, token, secret);

                // If state is missing, code stays 0 and data stays null, which the next check
                // treats as failure.
                if (result.state != null) {
                    code = result.state.optInt("code", 0);
                    msg = result.state.optString("msg");
                    data = result.data;
                }
                // The server's msg becomes the failure text; the handler's notifyFailure first
                // tries it as a resource name.
                if (data == null || code != 1) {
                    message.what = TwitterSignInHandler.MSG_SIGN_IN_FAILURE;
                    message.obj = msg;
                    helper.handler.sendMessage(message);
                    return;
                }

                // optString yields an empty string for absent keys, so partial data still produces
                // a result.
                String email = data.optString("email");
                String uid = data.optString("uid");
                String nickname = data.optString("nick_name");
                String profile = data.optString("profile");
                String sid = data.optString("sid");
                // Only the integer 1 counts as true; absent keys default to 0.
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
                // hasBoundEmail is not touched here, so the handler saves whatever value the
                // session already holds as isBindEmail.
                LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
                session.signInResult = rslt;
                // Sent only after signInResult is stored, so the success callback receives this
                // result.
                message.what = TwitterSignInHandler.MSG_SIGN_IN_SUCCESS;
                helper.handler.sendMessage(message);

            } catch (Exception e) {
                DebugLog.error("com_veldatix_sdk_toast_sign_in_exception");
                // message.obj is left unset on this path, so the handler passes null as the
                // message to notifyFailure.
                message.what = TwitterSignInHandler.MSG_SIGN_IN_FAILURE;

                helper.handler.sendMessage(message);
                e.printStackTrace();
            }
        }
    }
