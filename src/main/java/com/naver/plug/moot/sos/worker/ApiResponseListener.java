/*
 * Volley success listener for writing a new post. It hands the response to its ApiCallWorker's
 * onApiResult.
 */
package com.naver.plug.moot.sos.worker;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class ApiResponseListener implements Response.Listener<MootResponses.MootPostingResult> {

    private final ApiCallWorker worker;

    private ApiResponseListener(ApiCallWorker worker) {
        this.worker = worker;
    }

    public static Response.Listener<MootResponses.MootPostingResult> create(ApiCallWorker worker) {
        return new ApiResponseListener(worker);
    }

    @Override
    public void onResponse(MootResponses.MootPostingResult response) {
        // false tells the worker this reply is for a new post, not an edit.
        worker.onApiResult(response, false);
    }
}
