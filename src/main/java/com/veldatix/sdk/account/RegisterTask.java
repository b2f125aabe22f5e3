/*
 * Runs on the thread started by startRegister: calls AccountApi.registerEmail and posts
 * MSG_REGISTER_SUCCESS on state code 1, or MSG_REGISTER_FAILURE otherwise, with the email and
 * password attached to the Message in both cases.
 */
package com.veldatix.sdk.account;

import android.os.Bundle;
import android.os.Message;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

public final class RegisterTask implements Runnable {

    final AccountManager accountManager;
    final String email;
    final String password;

    public RegisterTask(AccountManager accountManager, String email, String password) {
        this.accountManager = accountManager;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void run() {
        Message msg = Message.obtain();

        // The Bundle is attached before the call, so success and failure both carry the
        // credentials; the success branch of the handler saves them as the last account.
        Bundle data = new Bundle();
        data.putString("email", this.email);
        data.putString("password", this.password);
        msg.setData(data);
        try {
            ResponseEnvelope dataEnvelope = AccountApi.InstanceHolder.instance.registerEmail(email, password);
            DebugLog.debug("reg result:" + dataEnvelope.toString());
            // state is read without a null check, so a response lacking it throws and is reported
            // through the catch with e.toString() as the message.
            int code = dataEnvelope.state.optInt("code", 0);
            String message = dataEnvelope.state.optString("msg");

            if (code == 1) {
                msg.what = AccountManager.AccountHandler.MSG_REGISTER_SUCCESS;
                accountManager.handler.sendMessage(msg);
            } else {
                msg.what = AccountManager.AccountHandler.MSG_REGISTER_FAILURE;
                msg.obj = message;
                accountManager.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            /**
             * 获取 异常，注册失败
             */
            e.printStackTrace();
            msg.what = AccountManager.AccountHandler.MSG_REGISTER_FAILURE;
            // Exception failures carry the exception's own text rather than a fixed identifier.
            msg.obj = e.toString();
            accountManager.handler.sendMessage(msg);
        }
    }

}
