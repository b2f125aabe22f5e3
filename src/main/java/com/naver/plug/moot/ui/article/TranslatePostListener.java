/*
 * On a successful post translation, clears the adapter's pending request so togglePostTranslation
 * accepts taps again. It then stores the result in the model, switches the article rows to
 * translated text and refreshes the list.
 */
package com.naver.plug.moot.ui.article;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class TranslatePostListener implements Response.Listener {
    private final MootArticleAdapter adapter;

    private TranslatePostListener(MootArticleAdapter adapter) {
        this.adapter = adapter;
    }

    public static Response.Listener create(MootArticleAdapter adapter) {
        return new TranslatePostListener(adapter);
    }

    @Override
    public void onResponse(Object o) {
        final MootResponses.MootTranslatePost translatePost = (MootResponses.MootTranslatePost) o;
        adapter.translateRequest = null;
        adapter.model.setTranslatePost(translatePost);
        adapter.model.toggleTranslation(adapter.items, true);
        adapter.notifyDataSetChanged();
    }
}
