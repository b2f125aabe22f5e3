/*
 * Implements ErrorCallback by routing every PlugError to ArticleWriteHelper.onPostError; it does
 * no handling itself, so any reaction to the error is up to the owner.
 */
package com.naver.plug.ui.article.write.callbacks;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ErrorCallback;

final class PostErrorListener implements ErrorCallback {
    private final ArticleWriteHelper owner;

    private PostErrorListener(ArticleWriteHelper owner) {
        this.owner = owner;
    }

    public static ErrorCallback create(ArticleWriteHelper owner) {
        return new PostErrorListener(owner);
    }

    @Override
    public void onError(PlugError error) {
        owner.onPostError(error);
    }
}
