/*
 * Adapts a Volley success callback to ApiCallWorker by handing each posting result to onApiResult
 * with true, the flag for the changed-post path. The constructor is private, so create is the only
 * way to make one.
 */
package com.naver.plug.moot.sos.worker;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

/**
 * Response listener for the changed-post path, which is why isModify is always true.
 */
final class ModifyResponseListener implements Response.Listener<MootResponses.MootPostingResult> {

    private final ApiCallWorker worker;

    private ModifyResponseListener(ApiCallWorker worker) {
        this.worker = worker;
    }

    public static Response.Listener<MootResponses.MootPostingResult> create(ApiCallWorker worker) {
        return new ModifyResponseListener(worker);
    }

    @Override
    public void onResponse(MootResponses.MootPostingResult response) {
        worker.onApiResult(response, true);
    }
}
