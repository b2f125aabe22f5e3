/*
 * Sends one reply to an issue on a worker thread and tells the FeedbackManager handler how it
 * went. run calls HelpService.createReply(issueId, reply) and posts MSG_SUBMIT_REPLY_OK when the
 * state code is 1. Otherwise it posts MSG_SUBMIT_REPLY_ERROR carrying the server msg or, on an
 * exception, a resource-style key.
 */
package com.veldatix.sdk.config;

import android.os.Bundle;
import android.os.Message;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

/**
 * 上传回复任务
 */
public final class ReplyUploadTask implements Runnable {

    final Reply reply;

    final String issueId;

    final FeedbackManager manager;

    public ReplyUploadTask(FeedbackManager manager, String issueId, Reply reply) {
        this.manager = manager;
        this.issueId = issueId;
        this.reply = reply;
    }

    @Override
    public final void run() {
        int code = 0;
        String msg = "";
        Message m = Message.obtain();
        Bundle data = new Bundle();
        m.setData(data);
        try {
            HelpService service = HelpService.InstanceHolder.instance;
            ResponseEnvelope envelope = service.createReply(issueId, reply);
            if (envelope.state != null) {
                code = envelope.state.optInt("code", 0);
                msg = envelope.state.optString("msg");
            }
            // Only code 1 counts as success; a response with no state leaves code 0 and is
            // reported as a failure with an empty message.
            if (code == 1) {
                m.what = FeedbackManager.FeedbackHandler.MSG_SUBMIT_REPLY_OK;
                // No obj is attached; the manager supplies its own success text.
                manager.handler.sendMessage(m);
            } else {
                m.what = FeedbackManager.FeedbackHandler.MSG_SUBMIT_REPLY_ERROR;
                m.obj = msg;
                manager.handler.sendMessage(m);
            }
        } catch (Exception e) {
            DebugLog.error("com_veldatix_sdk_toast_new_reply_exception");
            m.what = FeedbackManager.FeedbackHandler.MSG_SUBMIT_REPLY_ERROR;
            m.obj = "com_veldatix_sdk_toast_new_reply_exception";
            manager.handler.sendMessage(m);
            e.printStackTrace();
        }
    }
}
