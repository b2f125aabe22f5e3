/*
 * Wraps ArticleWriter.hideLoading in a Runnable so the call can be passed to anything that accepts
 * a Runnable.
 */
package com.naver.plug.ui.article.write.listeners;

final class HideLoadingRunnable implements Runnable {
    private final ArticleWriter owner;

    private HideLoadingRunnable(ArticleWriter owner) {
        this.owner = owner;
    }

    public static Runnable create(ArticleWriter owner) {
        return new HideLoadingRunnable(owner);
    }

    @Override
    public void run() {
        owner.hideLoading();
    }
}
