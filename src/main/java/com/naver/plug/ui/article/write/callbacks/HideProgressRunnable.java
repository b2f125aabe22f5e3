/*
 * Wraps ArticleWriteHelper.hideLoading in a Runnable, so the call can be handed to any API that
 * accepts a Runnable.
 */
package com.naver.plug.ui.article.write.callbacks;

final class HideProgressRunnable implements Runnable {
    private final ArticleWriteHelper owner;

    private HideProgressRunnable(ArticleWriteHelper owner) {
        this.owner = owner;
    }

    public static Runnable create(ArticleWriteHelper owner) {
        return new HideProgressRunnable(owner);
    }

    @Override
    public void run() {
        owner.hideLoading();
    }
}
