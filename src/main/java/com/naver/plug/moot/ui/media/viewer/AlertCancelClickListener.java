/*
 * Click handler that hides the page's data alert and then reports false through notifyListener.
 * VideoPage.bind attaches it to the alert's confirm button.
 */
package com.naver.plug.moot.ui.media.viewer;

import android.view.View;

final class AlertCancelClickListener implements View.OnClickListener {

    private final VideoPage page;

    private AlertCancelClickListener(final VideoPage page) {
        this.page = page;
    }

    public static View.OnClickListener create(final VideoPage page) {
        return new AlertCancelClickListener(page);
    }

    @Override
    public void onClick(View v) {
        page.dataAlertLayout.setVisibility(View.GONE);
        page.notifyListener(false);
    }
}
