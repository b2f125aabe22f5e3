/*
 * Fetches one page of the user's issues on a worker thread and posts the result to the
 * FeedbackManager handler. run calls HelpService.getIssuesList(page) and requires a state code of
 * 1 and a data object. It builds an Issue for each entry of data.list, then sends MSG_ISSUES_OK
 * with the list and the total count in arg1, or MSG_ISSUES_ERROR with a message.
 */
package com.veldatix.sdk.config;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

/**
 * 问题列表拉取任务
 */
public final class IssueListTask implements Runnable {

    final int page;

    final FeedbackManager manager;

    public IssueListTask(FeedbackManager manager, int page) {
        this.manager = manager;
        this.page = page;
    }

    @Override
    public final void run() {
        int code = 0;
        String msg = "";
        JSONObject data = null;
        Message m = Message.obtain();
        Bundle bundle = new Bundle();
        m.setData(bundle);
        try {
            HelpService service = HelpService.InstanceHolder.instance;
            ResponseEnvelope envelope = service.getIssuesList(page);
            if (envelope.state != null) {
                code = envelope.state.optInt("code", 0);
                msg = envelope.state.optString("msg");
                data = envelope.data;
            }

            // Both a missing data object and any code other than 1 take this path; with no state
            // at all, msg is still empty.
            if (data == null || code != 1) {
                m.what = FeedbackManager.FeedbackHandler.MSG_ISSUES_ERROR;
                m.obj = msg;
                manager.handler.sendMessage(m);
                return;
            }

            int count = data.optInt("count");
            // A data object without a list array leaves arr null, so arr.length() throws and the
            // catch reports the list as failed; getJSONObject likewise throws on a non-object
            // entry.
            JSONArray arr = data.optJSONArray("list");
            List<Issue> issues = new ArrayList<Issue>();
            for (int i = 0, len = arr.length(); i < len; i++) {
                JSONObject item = arr.getJSONObject(i);
                Issue issue = new Issue();
                issue.id = item.optString("id");
                issue.questionType = item.optInt("questionType");
                issue.title = item.optString("title");
                issue.status = item.optString("status");
                issue.content = item.optString("content");
                issue.createTime = item.optString("createTime");

                List<String> issueImage = new ArrayList<String>();

                String contentImage1 = item.optString("contentImage1");
                // optString returns "" for a missing key and the text "null" for a JSON null, so
                // both are skipped. Example: contentImage1 "a.jpg", contentImage2 null and
                // contentImage3 absent give images ["a.jpg"].
                if (!TextUtils.isEmpty(contentImage1) && !TextUtils.equals("null", contentImage1)) {
                    issueImage.add(contentImage1);
                }

                String contentImage2 = item.optString("contentImage2");
                if (!TextUtils.isEmpty(contentImage2) && !TextUtils.equals("null", contentImage2)) {
                    issueImage.add(contentImage2);
                }

                String contentImage3 = item.optString("contentImage3");
                if (!TextUtils.isEmpty(contentImage3) && !TextUtils.equals("null", contentImage3)) {
                    issueImage.add(contentImage3);
                }

                issue.images = issueImage;

                issues.add(issue);
            }

            m.what = FeedbackManager.FeedbackHandler.MSG_ISSUES_OK;

            m.obj = issues;
            // count comes from data.count, defaulting to 0, and is independent of issues.size().
            m.arg1 = count;

            manager.handler.sendMessage(m);
        } catch (Exception e) {
            DebugLog.error("com_veldatix_sdk_toast_get_issues_list_exception");
            m.what = FeedbackManager.FeedbackHandler.MSG_ISSUES_ERROR;
            // The message text is a resource-style key rather than server text.
            m.obj = "com_veldatix_sdk_toast_get_issues_list_exception";
            manager.handler.sendMessage(m);
            e.printStackTrace();
        }
    }
}
