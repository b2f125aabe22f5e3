/*
 * Fetches one page of replies for an issue on a worker thread and posts it to the FeedbackManager
 * handler. run calls HelpService.getReplyList(issueId, page) and requires state code 1 and a data
 * object. It builds a Reply for each entry of data.list, then sends MSG_REPLIES_OK with the list
 * and data.count in arg1, or MSG_REPLIES_ERROR with a message.
 */
package com.veldatix.sdk.config;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.veldatix.sdk.net.ResponseEnvelope;

/**
 * 回复列表拉取任务
 */
public final class ReplyListTask implements Runnable {

    final String issueId;

    final int page;

    final FeedbackManager manager;

    public ReplyListTask(FeedbackManager manager, String issueId, int page) {
        this.manager = manager;
        this.issueId = issueId;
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
            ResponseEnvelope envelope = service.getReplyList(issueId, page);
            if (envelope.state != null) {
                code = envelope.state.optInt("code", 0);
                msg = envelope.state.optString("msg");
                data = envelope.data;
            }

            // A missing data object or any code but 1 fails here; a response with no state leaves
            // msg empty.
            if (data == null || code != 1) {
                m.what = FeedbackManager.FeedbackHandler.MSG_REPLIES_ERROR;
                m.obj = msg;
                manager.handler.sendMessage(m);
                return;
            }
            int count = data.optInt("count");
            // A missing list array leaves arr null, so arr.length() throws; a non-object entry
            // makes getJSONObject throw. Either way the catch reports the page as failed.
            JSONArray arr = data.optJSONArray("list");
            List<Reply> replies = new ArrayList<Reply>();
            for (int i = 0, len = arr.length(); i < len; i++) {
                JSONObject item = arr.getJSONObject(i);
                Reply reply = new Reply();

                // 带 questionType 字段的条目不读取回复人名称
                if (!item.has("questionType")) {
                    // userName is left null for entries that skip this read.
                    reply.userName = item.optString("repalyUserName");
                }

                reply.id = item.optString("id");
                reply.content = item.optString("content");
                reply.createTime = item.optString("createTime");
                // A missing or non-numeric repalyUserType reads as 0, so only the value 1 marks a
                // reply as staff.
                reply.staff = item.optInt("repalyUserType") == 1;

                List<String> replyImage = new ArrayList<String>();

                String contentImage1 = item.optString("contentImage1");
                // Same image rule as IssueListTask: "" from a missing key and "null" from a JSON
                // null are skipped, and the remaining URLs keep their 1, 2, 3 order.
                if (!TextUtils.isEmpty(contentImage1) && !TextUtils.equals("null", contentImage1)) {
                    replyImage.add(contentImage1);
                }

                String contentImage2 = item.optString("contentImage2");
                if (!TextUtils.isEmpty(contentImage2) && !TextUtils.equals("null", contentImage2)) {
                    replyImage.add(contentImage2);
                }

                String contentImage3 = item.optString("contentImage3");
                if (!TextUtils.isEmpty(contentImage3) && !TextUtils.equals("null", contentImage3)) {
                    replyImage.add(contentImage3);
                }
                reply.images = replyImage;

                replies.add(reply);
            }
            m.what = FeedbackManager.FeedbackHandler.MSG_REPLIES_OK;
            m.obj = replies;
            m.arg1 = count;
            manager.handler.sendMessage(m);
        } catch (Exception e) {
            // Unlike the other tasks, this catch writes no DebugLog entry; it only posts the error
            // key and prints the trace.
            m.what = FeedbackManager.FeedbackHandler.MSG_REPLIES_ERROR;
            m.obj = "com_veldatix_sdk_toast_get_reply_list_exception";
            manager.handler.sendMessage(m);
            e.printStackTrace();
        }
    }
}
