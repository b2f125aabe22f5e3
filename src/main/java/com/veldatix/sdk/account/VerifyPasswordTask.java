/*
 * Runs on the thread started by startVerifyPassword, which passes its sid as the email: calls
 * AccountApi.verifyPassword. It posts MSG_VERIFY_PASSWORD_SUCCESS on state code 1, otherwise
 * MSG_VERIFY_PASSWORD_FAILURE with the server message.
 */
package com.veldatix.sdk.account;

import android.os.Message;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

public final class VerifyPasswordTask implements Runnable {
    final AccountManager accountManager;
    final String email;
    final String password;

    public VerifyPasswordTask(AccountManager accountManager, String email, String password) {
        this.accountManager = accountManager;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void run() {
        String msg = "";
        Message resultMsg = Message.obtain();
        try {
            ResponseEnvelope dataEnvelope = AccountApi.InstanceHolder.instance.verifyPassword(this.email, this.password);
            // A missing state keeps code at 0, so the result is a failure with an empty message.
            int code = 0;
            if (null != dataEnvelope.state) {
                code = dataEnvelope.state.optInt("code", 0);
                msg = dataEnvelope.state.optString("msg");
            }
            if (code == 1) {
                resultMsg.what = AccountManager.AccountHandler.MSG_VERIFY_PASSWORD_SUCCESS;
            } else {
                resultMsg.what = AccountManager.AccountHandler.MSG_VERIFY_PASSWORD_FAILURE;
                resultMsg.obj = msg;
            }
            accountManager.handler.sendMessage(resultMsg);
        } catch (Exception e) {
            // Exception failures carry this fixed identifier string instead of server text.
            resultMsg.obj = "com_veldatix_sdk_toast_verify_password_exception";
            resultMsg.what = AccountManager.AccountHandler.MSG_VERIFY_PASSWORD_FAILURE;
            accountManager.handler.sendMessage(resultMsg);
            DebugLog.error("com_veldatix_sdk_toast_verify_password_exception");
            e.printStackTrace();
        }
    }

}
