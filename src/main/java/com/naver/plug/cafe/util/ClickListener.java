package com.naver.plug.cafe.util;

import android.os.SystemClock;
import android.view.View;

/** A click listener that takes one click at a time: a second within half a second is dropped. */
public abstract class ClickListener implements View.OnClickListener {
    private long lastClick;

    public abstract void onViewClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClick != 0 && now - lastClick < 500) {
            return;
        }
        lastClick = now;
        onViewClick(v);
    }
}
