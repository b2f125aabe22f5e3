package com.veldatix.sdk.adapter;

import android.view.View;

/**
 * Click handler that opens the stored url through the panel.
 */
final class FeedbackPanel$1 implements View.OnClickListener {
    final FeedbackPanel panel;
    final String url;

    FeedbackPanel$1(FeedbackPanel panel, String url) {
        this.panel = panel;
        this.url = url;
    }

    @Override
    public void onClick(View var1) {
        this.panel.gotoWeb(this.url);
    }
}
