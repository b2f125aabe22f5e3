package com.veldatix.sdk.adapter;

import android.view.View;

final class FeedbackPanel$2 implements View.OnClickListener {
    final FeedbackPanel panel;

    FeedbackPanel$2(FeedbackPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View var1) {
        // 8 is View.GONE, so the banner is removed from layout, not only hidden.
        this.panel.banner.setVisibility(8);
    }
}
