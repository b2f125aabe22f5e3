/*
 * Runs on the thread started by resendAuthCode: calls AccountApi.changeBindingEmail with the email
 * and password. It posts MSG_RESEND_AUTH_CODE_SUCCESS when the state code is 1, otherwise
 * MSG_RESEND_AUTH_CODE_FAILURE with the server message.
 */
package com.veldatix.sdk.account;

import android.os.Message;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

public final class ResendAuthCodeTask implements Runnable {
    final AccountManager accountManager;
    final String email;
    final String password;

    public ResendAuthCodeTask(AccountManager accountManager, String email, String password) {
        this.accountManager = accountManager;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void run() {

        String msg = "";
        Message resultMsg = Message.obtain();
        try {
            ResponseEnvelope dataEnvelope = AccountApi.InstanceHolder.instance.changeBindingEmail(email, password);
            // A missing state keeps code at 0, which gives a failure with an empty message.
            int code = 0;
            if (null != dataEnvelope.state) {
                code = dataEnvelope.state.optInt("code", 0);
                msg = dataEnvelope.state.optString("msg");
            }
            if (code == 1) {
                resultMsg.what = AccountManager.AccountHandler.MSG_RESEND_AUTH_CODE_SUCCESS;
            } else {
                resultMsg.what = AccountManager.AccountHandler.MSG_RESEND_AUTH_CODE_FAILURE;
                resultMsg.obj = msg;
            }
            accountManager.handler.sendMessage(resultMsg);
        } catch (Exception e) {
            resultMsg.what = AccountManager.AccountHandler.MSG_RESEND_AUTH_CODE_FAILURE;
            // Exception failures carry this fixed identifier string, the same one
            // VerifyAuthCodeTask uses.
            resultMsg.obj = "com_veldatix_sdk_toast_auth_code_verifying_error";
            accountManager.handler.sendMessage(resultMsg);
            DebugLog.error("com_veldatix_sdk_toast_auth_code_verifying_error");
            e.printStackTrace();
        }
    }

}
