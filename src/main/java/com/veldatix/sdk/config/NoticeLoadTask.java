/*
 * Fetches the notice board list on a worker thread and posts it to the FeedbackManager handler.
 * run calls HelpService.getNoticeBoardList and treats state code 1 as success. It copies eight
 * string fields of each dataArray entry into a Notice, then sends MSG_NOTICES_OK with the list or
 * MSG_NOTICES_ERROR with a message.
 */
package com.veldatix.sdk.config;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;

/**
 * 拉取公告列表
 */
public final class NoticeLoadTask implements Runnable {

    final FeedbackManager manager;

    public NoticeLoadTask(FeedbackManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        int code = 0;
        String msg = "";
        JSONArray array = null;
        Message m = Message.obtain();
        Bundle bundle = new Bundle();
        m.setData(bundle);
        try {
            HelpService service = HelpService.InstanceHolder.instance;
            ResponseEnvelope envelope = service.getNoticeBoardList();
            // Without a state object, code stays 0 and the data array is never read, so the result
            // is an error with an empty message.
            if (envelope.state != null) {
                code = envelope.state.optInt("code", 0);
                msg = envelope.state.optString("msg");
                array = envelope.dataArray;
            }
            if (code == 1) {
                List<Notice> notices = new ArrayList<Notice>();
                // Code 1 with no data array still counts as success and delivers an empty list.
                if (array != null) {
                    for (int i = 0, size = array.length(); i < size; i++) {
                        Notice notice = new Notice();
                        // optJSONObject returns null for a non-object entry, which makes the next
                        // optString throw; the catch then reports the whole list as failed.
                        JSONObject item = array.optJSONObject(i);
                        // optString turns a missing key into "" and a JSON null into "null", so
                        // these fields are never null.
                        notice.type = item.optString("type");
                        notice.externalApp = item.optString("externalApp");
                        notice.externalLink = item.optString("externalLink");
                        notice.image = item.optString("image");
                        notice.subtitle = item.optString("subtitle");
                        notice.detailUrl = item.optString("detailUrl");
                        notice.link = item.optString("link");
                        notice.createTime = item.optString("createTime");
                        notices.add(notice);
                    }
                }
                m.what = FeedbackManager.FeedbackHandler.MSG_NOTICES_OK;
                m.obj = notices;
                manager.handler.sendMessage(m);
            } else {
                m.what = FeedbackManager.FeedbackHandler.MSG_NOTICES_ERROR;
                m.obj = msg;
                manager.handler.sendMessage(m);
            }
        } catch (Exception e) {
            DebugLog.error("com_veldatix_sdk_toast_get_notice_board_list_exception");
            m.what = FeedbackManager.FeedbackHandler.MSG_NOTICES_ERROR;
            m.obj = "com_veldatix_sdk_toast_get_notice_board_list_exception";
            manager.handler.sendMessage(m);
            e.printStackTrace();
        }
    }
}
