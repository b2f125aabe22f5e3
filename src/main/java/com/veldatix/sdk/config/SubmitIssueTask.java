/*
 * Submits one new issue on a worker thread and reports the outcome through the FeedbackManager
 * handler. run calls HelpService.createIssue(issue) and posts MSG_SUBMIT_ISSUE_OK for state code
 * 1. Otherwise it posts MSG_SUBMIT_ISSUE_ERROR with the server msg, or with a resource-style key
 * if anything throws.
 */
package com.veldatix.sdk.config;

import android.os.Bundle;
import android.os.Message;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

/**
 * 提交问题任务
 */
public final class SubmitIssueTask implements Runnable {

    final Issue issue;

    final FeedbackManager manager;

    public SubmitIssueTask(FeedbackManager manager, Issue issue) {
        this.manager = manager;
        this.issue = issue;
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
            ResponseEnvelope envelope = service.createIssue(issue);
            if (envelope.state != null) {
                code = envelope.state.optInt("code", 0);
                msg = envelope.state.optString("msg");
            }

            // code stays 0 when the envelope has no state, so that case is a failure with an empty
            // message.
            if (code == 1) {
                m.what = FeedbackManager.FeedbackHandler.MSG_SUBMIT_ISSUE_OK;
                // Success carries no obj; the manager hands the callback an empty string.
                manager.handler.sendMessage(m);
            } else {
                m.what = FeedbackManager.FeedbackHandler.MSG_SUBMIT_ISSUE_ERROR;
                m.obj = msg;
                manager.handler.sendMessage(m);
            }
        } catch (Exception e) {
            DebugLog.error("com_veldatix_sdk_toast_new_issues_exception");
            m.what = FeedbackManager.FeedbackHandler.MSG_SUBMIT_ISSUE_ERROR;
            m.obj = "com_veldatix_sdk_toast_new_issues_exception";
            manager.handler.sendMessage(m);
            e.printStackTrace();
        }
    }
}
