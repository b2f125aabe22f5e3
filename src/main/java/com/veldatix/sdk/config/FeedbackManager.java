/*
 * Runs feedback requests on new threads and hands each result back to a caller's callback: issue
 * list, issue submit, notices, FAQs, reply list and reply submit. Each load or submit method
 * stores its callback in a field for that kind and starts a Runnable task. The task posts a
 * Message to handler, whose handleMessage switches on what and calls the matching deliver or
 * report method on the manager. Shared state is the single instance in InstanceHolder, its handler
 * and one callback field per kind, so handler must exist before any task sends. release drops
 * messages not yet handled.
 */
package com.veldatix.sdk.config;

import android.os.Handler;
import android.os.Message;

import com.veldatix.sdk.interfaces.OperateCallback;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 反馈管理器：封装问题、回复、公告与常见问题的查询和提交，
 * 后台线程的结果通过 Handler 分发给回调。
 */
public final class FeedbackManager {

    /**
     * Created on the main thread by the SDK's init. Every task sends its result through this field,
     * so init must run before any load or submit call.
     */
    public FeedbackHandler handler;

    /**
     * Returns the eagerly built instance from InstanceHolder; the private constructor means only
     * this class can create one.
     */
    private static FeedbackManager getInstance() {
        return InstanceHolder.instance;
    }

    private FeedbackManager() {}

    /** 创建用于分发结果的 Handler */
    private void initHandler() {
        // Handler() binds to the Looper of the calling thread, so handleMessage and every callback
        // run on whichever thread calls this.
        handler = new FeedbackHandler(this);
    }

    // ========= 问题列表 =========
    public OperateCallback<List<Issue>> issueListCallback;
    /** 拉取问题列表，结果经 Handler 回调 */
    private void loadIssues(int page, OperateCallback<List<Issue>> callback) {
        // Only one callback per kind is kept: a second call before the first result arrives
        // replaces it, and both results then go to the newer callback.
        this.issueListCallback = callback;
        // Each call starts a new thread of its own; page is passed through to HelpService
        // unchanged.
        new Thread(new IssueListTask(this, page)).start();
    }
    /** 从 Handler 分发问题列表成功结果到创建者指定的回调 */
    private void deliverIssues(List<Issue> issues) {
        // This callback is not cleared after use, so it stays referenced and receives any later
        // issue-list result.
        if (issueListCallback != null) {
            issueListCallback.onSuccess(issues);
        }
    }

    /** 从 Handler 分发问题列表失败结果到创建者指定的回调 */
    private void reportIssueFailure(String message) {
        if (issueListCallback != null) {
            issueListCallback.onFailure(message);
        }
    }

    // ========= 提交问题 =========
    public OperateCallback<String> submitIssueCallback;
    /** 提交新问题，结果经 Handler 回调 */
    private void submitIssue(Issue issue, OperateCallback<String> callback) {
        // Same single-slot callback rule as loadIssues.
        this.submitIssueCallback = callback;
        new Thread(new SubmitIssueTask(this, issue)).start();
    }
    /** 从 Handler 回传提交问题成功事件 */
    private void succeedSubmitIssue() {
        // The callback is let go once it has its result, so the singleton does not keep the screen.
        OperateCallback<String> callback = submitIssueCallback;
        submitIssueCallback = null;
        if (callback != null) {
            callback.onSuccess("");
        }
    }

    /** 向提交问题回调报告失败 */
    private void failSubmitIssue(String message) {
        OperateCallback<String> callback = submitIssueCallback;
        // Cleared before calling, as on the success path, so a callback that starts another submit
        // keeps its new callback.
        submitIssueCallback = null;
        if (callback != null) {
            callback.onFailure(message);
        }
    }

    // ========= 公告 =========
    public OperateCallback<List<Notice>> noticeCallback;
    /** 拉取公告列表，结果经 Handler 回调 */
    private void loadNotices(OperateCallback<List<Notice>> callback) {
        // Same single-slot callback rule as loadIssues.
        this.noticeCallback = callback;
        new Thread(new NoticeLoadTask(this)).start();
    }
    /** 从 Handler 回传公告列表成功事件 */
    private void deliverNotices(List<Notice> notices) {
        if (noticeCallback != null) {
            noticeCallback.onSuccess(notices);
        }
    }

    /** 从 Handler 回传公告列表失败事件 */
    private void reportNoticeFailure(String message) {
        if (noticeCallback != null) {
            noticeCallback.onFailure(message);
        }
    }

    // ========= 常见问题 =========
    public OperateCallback<List<FaqItem>> faqCallback;
    /** 拉取常见问题列表，结果经 Handler 回调 */
    private void loadFaqs(OperateCallback<List<FaqItem>> callback) {
        this.faqCallback = callback;
        new Thread(new FaqLoadTask(this)).start();
    }
    /** 从 Handler 回传 FAQ 列表成功事件 */
    private void deliverFaqs(List<FaqItem> faqs) {
        // Receives an empty list when the server succeeds without a data array.
        if (faqCallback != null) {
            faqCallback.onSuccess(faqs);
        }
    }

    /** 从 Handler 回传 FAQ 列表失败事件 */
    private void reportFaqFailure(String message) {
        if (faqCallback != null) {
            // message is either the server's msg, possibly empty, or a resource-style key from the
            // task's catch block.
            faqCallback.onFailure(message);
        }
    }

    // ========= 回复列表 =========
    public OperateCallback<List<Reply>> replyListCallback;
    /** 拉取某个问题的回复列表，结果经 Handler 回调 */
    private void loadReplies(String issueId, int page, OperateCallback<List<Reply>> callback) {
        // Replies are paged per issue; issueId and page go to HelpService.getReplyList unchanged.
        this.replyListCallback = callback;
        new Thread(new ReplyListTask(this, issueId, page)).start();
    }
    /** 从 Handler 回传回复列表成功事件 */
    private void deliverReplies(List<Reply> replies) {
        if (replyListCallback != null) {
            replyListCallback.onSuccess(replies);
        }
    }

    /** 从 Handler 回传回复列表失败事件 */
    private void reportReplyFailure(String message) {
        if (replyListCallback != null) {
            replyListCallback.onFailure(message);
        }
    }

    // ========= 提交回复 =========
    public OperateCallback<String> submitReplyCallback;
    /** 提交一条回复，结果经 Handler 回调 */
    private void submitReply(String issueId, Reply reply, OperateCallback<String> callback) {
        // Unlike submitIssue, this callback is not cleared after delivery.
        this.submitReplyCallback = callback;
        new Thread(new ReplyUploadTask(this, issueId, reply)).start();
    }
    /** 从 Handler 回传提交回复成功事件 */
    private void succeedSubmitReplyAction() {
        if (submitReplyCallback != null) {
            // The result is a fixed key string, not the server's message; ReplyUploadTask attaches
            // nothing to the success message.
            submitReplyCallback.onSuccess("com_veldatix_sdk_toast_submit_success");
        }
    }

    /** 从 Handler 回传提交回复失败事件 */
    private void reportSubmitReplyFailure(String message) {
        if (submitReplyCallback != null) {
            submitReplyCallback.onFailure(message);
        }
    }

    // ========= 清理 =========
    /** 清除 Handler 中待处理的消息 */
    private void release() {
        if (handler != null) {
            // A null token removes every pending message and callback, so results still queued are
            // never delivered; tasks already running can still post afterwards.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs on the Looper of the thread that built it and turns each task message into a manager
     * call.
     */
    public static final class FeedbackHandler extends Handler {

        /**
         * Held weakly; if the manager has been collected, handleMessage drops the message.
         */
        private WeakReference<FeedbackManager> manager;

        public FeedbackHandler(FeedbackManager manager) {
            this.manager = new WeakReference<FeedbackManager>(manager);
        }

        /**
         * 问题列表获取到了
         */
        public static final int MSG_ISSUES_OK = 0x1;
        /**
         * 问题列表获取失败
         */
        public static final int MSG_ISSUES_ERROR = 0x2;

        /**
         * 问题提交成功
         */
        public static final int MSG_SUBMIT_ISSUE_OK = 0x3;
        /**
         * 问题提交失败
         */
        public static final int MSG_SUBMIT_ISSUE_ERROR = 0x4;
        /**
         * 回复提交成功
         */
        public static final int MSG_SUBMIT_REPLY_OK = 0x5;
        /**
         * 回复提交失败
         */
        public static final int MSG_SUBMIT_REPLY_ERROR = 0x6;
        /**
         * 回复列表获取到了
         */
        public static final int MSG_REPLIES_OK = 0x7;
        /**
         * 回复列表获取失败
         */
        public static final int MSG_REPLIES_ERROR = 0x8;
        /**
         * 公告列表获取成功
         */
        public static final int MSG_NOTICES_OK = 0x9;
        /**
         * 公告列表获取失败
         */
        public static final int MSG_NOTICES_ERROR = 0x10;
        /**
         * FAQ 列表获取成功
         */
        public static final int MSG_FAQS_OK = 0x11;
        /**
         * FAQ 列表获取失败
         */
        public static final int MSG_FAQS_ERROR = 0x12;

        public static final long DELAY_MS = 500;

        @Override
        public final void handleMessage(Message msg) {
            FeedbackManager manager = this.manager.get();
            if (manager == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ISSUES_OK: {
                    // Unchecked cast: tasks put a List in obj for OK codes and a String for ERROR
                    // codes, so a mismatched what would throw ClassCastException here.
                    List<Issue> issues = (List<Issue>) msg.obj;
                    int listCount = msg.arg1;
                    manager.deliverIssues(issues);
                    break;
                }
                case MSG_ISSUES_ERROR: {
                    String errText = (String) msg.obj;
                    manager.reportIssueFailure(errText);
                    break;
                }
                case MSG_SUBMIT_ISSUE_OK: {
                    manager.succeedSubmitIssue();
                    break;
                }
                case MSG_SUBMIT_ISSUE_ERROR: {
                    String errText = (String) msg.obj;
                    manager.failSubmitIssue(errText);
                    break;
                }
                case MSG_SUBMIT_REPLY_OK: {
                    manager.succeedSubmitReplyAction();
                    break;
                }
                case MSG_SUBMIT_REPLY_ERROR: {
                    String errText = (String) msg.obj;
                    manager.reportSubmitReplyFailure(errText);
                    break;
                }
                case MSG_REPLIES_OK: {
                    List<Reply> replies = (List<Reply>) msg.obj;
                    int listCount = msg.arg1;
                    manager.deliverReplies(replies);
                    break;
                }
                case MSG_REPLIES_ERROR: {
                    String errText = (String) msg.obj;
                    manager.reportReplyFailure(errText);
                    break;
                }
                case MSG_NOTICES_OK: {
                    List<Notice> notices = (List<Notice>) msg.obj;
                    manager.deliverNotices(notices);
                    break;
                }
                case MSG_NOTICES_ERROR: {
                    String errText = (String) msg.obj;
                    manager.reportNoticeFailure(errText);
                    break;
                }
                case MSG_FAQS_OK: {
                    List<FaqItem> faqs = (List<FaqItem>) msg.obj;
                    manager.deliverFaqs(faqs);
                    break;
                }
                case MSG_FAQS_ERROR: {
                    String errText = (String) msg.obj;
                    manager.reportFaqFailure(errText);
                    break;
                }
                // Unknown what values are ignored.
                default:
                    break;
            }
        }
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialised; JVM class initialisation makes that
         * creation happen once, even across threads.
         */
        public static FeedbackManager instance = new FeedbackManager();
        private InstanceHolder() { }
    }
}
