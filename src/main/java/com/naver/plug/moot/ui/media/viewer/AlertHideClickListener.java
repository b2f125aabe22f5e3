/*
 * Click handler that only hides the page's data alert layout and makes no listener call.
 * VideoPage.bind attaches it to the alert's cancel button.
 */
package com.naver.plug.moot.ui.media.viewer;

import android.view.View;

final class AlertHideClickListener implements View.OnClickListener {
    private final VideoPage page;

    private AlertHideClickListener(final VideoPage page) {
        this.page = page;
    }

    public static View.OnClickListener create(final VideoPage page) {
        return new AlertHideClickListener(page);
    }

    @Override
    public void onClick(View v) {
        page.dataAlertLayout.setVisibility(View.GONE);
    }
}
