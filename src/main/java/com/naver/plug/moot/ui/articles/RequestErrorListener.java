package com.naver.plug.moot.ui.articles;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ErrorCallback;

/**
 * Reports a failed board page or search load with a null response.
 */
final class RequestErrorListener implements ErrorCallback {
    private final BoardArticlesAdapter adapter;

    private RequestErrorListener(BoardArticlesAdapter adapter) {
        this.adapter = adapter;
    }

    public static ErrorCallback create(BoardArticlesAdapter adapter) {
        return new RequestErrorListener(adapter);
    }

    @Override
    public void onError(PlugError error) {
        // notifyLoaded also clears the pending request, so a later scroll can try again.
        adapter.notifyLoaded(null, error);
    }
}
