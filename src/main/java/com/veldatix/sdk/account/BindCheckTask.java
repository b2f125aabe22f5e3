/*
 * Runs on a worker thread to ask the account server whether a signed-in Google account can be
 * bound, then hands the outcome to the helper's handler as a single message. The handler's
 * callbacks therefore run on the handler's thread, not this one. The task sends the account id and
 * ID token, reads the state code and data from the response, and copies the server's has_bound
 * value into the shared login session before posting.
 */
package com.veldatix.sdk.account;

import android.os.Message;

import com.veldatix.sdk.account.GoogleSignInHelper.GoogleSignInHandler;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

import org.json.JSONObject;

final class BindCheckTask implements Runnable {
    final GoogleSignInHelper helper;
    final GoogleAccountInfo account;

    BindCheckTask(GoogleSignInHelper helper, GoogleAccountInfo info) {
            this.helper = helper;
            account = info;
        }


        @Override
        public void run() {
            int code = 0;
            String msg = "";
            JSONObject data = null;
            // forceBind is written here and read later by the handler's bind-check branch, so it
            // has to be set before sendMessage.
            LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
            Message message = Message.obtain();
            AccountApi api = AccountApi.InstanceHolder.instance;
            ResponseEnvelope result = AccountApi.bindGoogle(account.id, account.idToken);
            DebugLog.debug("HttpResultData result:" + result);
            try {
                if (result.state != null) {
                    code = result.state.optInt("code", 0);
                    msg = result.state.optString("msg");
                    data = result.data;
                }
                // Code 1 with data posts bind success. Code 0 with data posts a check, whose
                // outcome depends on has_bound. Anything else fails with the server's msg,
                // including a missing state (which leaves code 0 and data null). Example: state
                // {code:0} with data {has_bound:1} takes the middle branch, and the handler then
                // calls onBind.
                if (data != null && code == 1) {
                    session.forceBind = result.data.getInt("has_bound");
                    message.what = GoogleSignInHandler.MSG_BIND_SUCCESS;
                    helper.handler.sendMessage(message);
                } else if (data != null && code == 0) {
                    session.forceBind = result.data.getInt("has_bound");
                    message.what = GoogleSignInHandler.MSG_BIND_CHECK;
                    helper.handler.sendMessage(message);
                } else {
                    message.what = GoogleSignInHandler.MSG_BIND_FAILURE;
                    message.obj = msg;
                    helper.handler.sendMessage(message);
                }
            } catch (Exception e) {
                message.what = GoogleSignInHandler.MSG_BIND_FAILURE;
                message.obj = "com_veldatix_sdk_toast_sign_in_exception";
                helper.handler.sendMessage(message);
                e.printStackTrace();
            }
        }
    }
