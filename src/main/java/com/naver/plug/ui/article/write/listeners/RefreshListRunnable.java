/*
 * Runnable that calls ArticleWriter.refreshListView when run, so the refresh can be handed to any
 * API that takes a Runnable.
 */
package com.naver.plug.ui.article.write.listeners;

final class RefreshListRunnable implements Runnable {
    private final ArticleWriter owner;

    private RefreshListRunnable(ArticleWriter owner) {
        this.owner = owner;
    }

    public static Runnable create(ArticleWriter owner) {
        return new RefreshListRunnable(owner);
    }

    @Override
    public void run() {
        owner.refreshListView();
    }
}
