/*
 * When a post translation request fails, this clears the adapter's pending request, so
 * togglePostTranslation starts a new request on the next tap.
 */
package com.naver.plug.moot.ui.article;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ErrorCallback;

final class TranslateErrorListener implements ErrorCallback {
    private final MootArticleAdapter adapter;

    private TranslateErrorListener(MootArticleAdapter adapter) {
        this.adapter = adapter;
    }

    public static ErrorCallback create(MootArticleAdapter adapter) {
        return new TranslateErrorListener(adapter);
    }

    @Override
    public void onError(PlugError error) {
        adapter.translateRequest = null;
    }
}
