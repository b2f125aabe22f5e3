package com.naver.plug.moot.sos.worker;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ErrorCallback;

/**
 * A failed post call (new or changed) fails the step with the server's message.
 */
final class PostErrorListener implements ErrorCallback {

    private final ApiCallWorker worker;

    private PostErrorListener(ApiCallWorker worker) {
        this.worker = worker;
    }

    public static ErrorCallback create(ApiCallWorker worker) {
        return new PostErrorListener(worker);
    }

    @Override
    public void onError(PlugError error) {
        worker.onApiError(error);
    }
}
