/*
 * Hides the loading indicator when a comment translation fails. The row's TranslationState is left
 * untouched, so the next tap on that comment requests the translation again.
 */
package com.naver.plug.moot.ui.article;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ErrorCallback;

final class TranslateTextErrorListener implements ErrorCallback {
    private final MootArticleAdapter adapter;

    private TranslateTextErrorListener(MootArticleAdapter adapter) {
        this.adapter = adapter;
    }

    public static ErrorCallback create(MootArticleAdapter adapter) {
        return new TranslateTextErrorListener(adapter);
    }

    @Override
    public void onError(PlugError error) {
        adapter.hideLoading();
    }
}
