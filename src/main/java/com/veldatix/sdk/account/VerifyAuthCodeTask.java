/*
 * Runs on the thread started by the private verifyAuthCode overload that takes a code: calls
 * AccountApi.verifyBindingEmail. It posts MSG_AUTH_VERIFIED_SUCCESS on state code 1, otherwise
 * MSG_AUTH_VERIFIED_FAILURE with the server message or, on exception, a fixed identifier string.
 */
package com.veldatix.sdk.account;

import android.os.Message;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

public final class VerifyAuthCodeTask implements Runnable {
    final AccountManager accountManager;
    final String code;
    final String email;

    /**
     * Parameter order is (email, code) even though the fields are declared code first, so callers
     * pass the email second.
     */
    public VerifyAuthCodeTask(AccountManager accountManager, String email, String code) {

        this.accountManager = accountManager;
        this.email = email;
        this.code = code;
    }

    @Override
    public final void run() {
        String msg = "";
        Message resultMsg = Message.obtain();
        try {
            ResponseEnvelope dataEnvelope = AccountApi.InstanceHolder.instance.verifyBindingEmail(email, code);
            // A missing state keeps result at 0, which gives a failure with an empty message.
            int result = 0;
            if (null != dataEnvelope.state) {
                result = dataEnvelope.state.optInt("code", 0);
                msg = dataEnvelope.state.optString("msg");
            }

            if (result == 1) {
                resultMsg.what = AccountManager.AccountHandler.MSG_AUTH_VERIFIED_SUCCESS;
            } else {
                resultMsg.what = AccountManager.AccountHandler.MSG_AUTH_VERIFIED_FAILURE;
                resultMsg.obj = msg;
            }
            accountManager.handler.sendMessage(resultMsg);
        } catch (Exception e) {
            resultMsg.what = AccountManager.AccountHandler.MSG_AUTH_VERIFIED_FAILURE;
            resultMsg.obj = "com_veldatix_sdk_toast_auth_code_verifying_error";
            accountManager.handler.sendMessage(resultMsg);
            DebugLog.error("com_veldatix_sdk_toast_auth_code_verifying_error");
            e.printStackTrace();
        }

    }

}
