/*
 * Passes PhotoView zoom changes to the image page's ScaleListener, if one is set. It reports the
 * view's current overall scale, not the per-change factor the callback receives.
 */
package com.naver.plug.moot.ui.media.viewer;

import com.naver.plug.cafe.ui.widget.photoview.PhotoViewHelper;

final class ScaleForwarder implements PhotoViewHelper.OnScaleChangeListener {
    private final ImagePage page;

    private ScaleForwarder(final ImagePage page) {
        this.page = page;
    }

    public static PhotoViewHelper.OnScaleChangeListener create(final ImagePage page) {
        return new ScaleForwarder(page);
    }

    @Override
    public void onScaleChange(float scaleFactor, float x, float y) {
        if (page.scaleListener != null) {
            page.scaleListener.onScale(page.photoView.getScale());
        }
    }
}
