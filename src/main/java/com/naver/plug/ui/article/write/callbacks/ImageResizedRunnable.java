/*
 * Wraps ArticleWriteHelper.onImageResized in a Runnable, so code that takes only a Runnable can
 * trigger that argument-free owner call.
 */
package com.naver.plug.ui.article.write.callbacks;

final class ImageResizedRunnable implements Runnable {
    private final ArticleWriteHelper owner;

    private ImageResizedRunnable(ArticleWriteHelper owner) {
        this.owner = owner;
    }

    public static Runnable create(ArticleWriteHelper owner) {
        return new ImageResizedRunnable(owner);
    }

    @Override
    public void run() {
        owner.onImageResized();
    }
}
