/*
 * Completes one comment translation. The TranslationState captured at request time is the object
 * the comment row held then, so writing into it updates that row directly. A null response body is
 * stored as an empty string, so the next toggle sees empty text and requests the translation
 * again.
 */
package com.naver.plug.moot.ui.article;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class TranslateTextListener implements Response.Listener {
    private final MootArticleAdapter adapter;
    private final MootArticleAdapter.TranslationState translation;

    private TranslateTextListener(MootArticleAdapter adapter, MootArticleAdapter.TranslationState translation) {
        this.adapter = adapter;
        this.translation = translation;
    }

    public static Response.Listener create(MootArticleAdapter adapter, MootArticleAdapter.TranslationState translation) {
        return new TranslateTextListener(adapter, translation);
    }

    @Override
    public void onResponse(Object o) {
        MootResponses.MootTranslateText textResponse = (MootResponses.MootTranslateText) o;
        adapter.hideLoading();

        translation.translated = true;
        translation.translatedText = textResponse.data == null ? "" : textResponse.data;
        adapter.notifyDataSetChanged();
    }
}
