/*
 * Fetches the FAQ list on a worker thread and posts the outcome to the FeedbackManager handler.
 * run asks HelpService for the list and treats a state code of 1 as success. It then turns each
 * array entry into a FaqItem and sends MSG_FAQS_OK with the list, or MSG_FAQS_ERROR with a
 * message, so the callback runs on the handler's thread rather than here.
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
 * 拉取常见问题
 */
public final class FaqLoadTask implements Runnable {

    final FeedbackManager manager;

    public FaqLoadTask(FeedbackManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // code starts at 0, so an envelope with no state object is reported as an error with an
        // empty message.
        int code = 0;
        String msg = "";
        JSONArray array = null;
        Message m = Message.obtain();
        Bundle bundle = new Bundle();
        m.setData(bundle);
        try {
            HelpService service = HelpService.InstanceHolder.instance;
            ResponseEnvelope envelope = service.getFaqList();
            if (envelope.state != null) {
                code = envelope.state.optInt("code", 0);
                msg = envelope.state.optString("msg");
                array = envelope.dataArray;
            }
            if (code == 1) {
                List<FaqItem> faqs = new ArrayList<FaqItem>();
                // A success with no data array still delivers an empty list, not an error.
                if (array != null) {
                    for (int i = 0, size = array.length(); i < size; i++) {
                        FaqItem item = new FaqItem();
                        // optJSONObject gives null for an entry that is not an object; the
                        // optString call then throws, and the catch below reports the whole list
                        // as failed.
                        JSONObject jsonItem = array.optJSONObject(i);
                        item.id = jsonItem.optString("id");
                        item.link = jsonItem.optString("link");
                        item.title = jsonItem.optString("title");
                        faqs.add(item);
                    }
                }
                m.what = FeedbackManager.FeedbackHandler.MSG_FAQS_OK;
                m.obj = faqs;
                manager.handler.sendMessage(m);
            } else {
                m.what = FeedbackManager.FeedbackHandler.MSG_FAQS_ERROR;
                m.obj = msg;
                manager.handler.sendMessage(m);
            }
        } catch (Exception e) {
            DebugLog.error("com_veldatix_sdk_toast_get_faq_list_exception");
            m.what = FeedbackManager.FeedbackHandler.MSG_FAQS_ERROR;
            m.obj = "com_veldatix_sdk_toast_get_faq_list_exception";
            manager.handler.sendMessage(m);
            e.printStackTrace();
        }
    }
}
