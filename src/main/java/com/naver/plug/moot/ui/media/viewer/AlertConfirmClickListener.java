/*
 * Click handler that reports true to the page's data-alert listener and changes no view.
 * VideoPage.bind attaches it to the video thumbnail.
 */
package com.naver.plug.moot.ui.media.viewer;

import android.view.View;

final class AlertConfirmClickListener implements View.OnClickListener {
    private final VideoPage page;

    private AlertConfirmClickListener(final VideoPage page) {
        this.page = page;
    }

    public static View.OnClickListener create(final VideoPage page) {
        return new AlertConfirmClickListener(page);
    }

    @Override
    public void onClick(View v) {
        page.notifyListener(true);
    }
}
