package com.naver.plug.cafe.ui.parent.plugfragment.activityresult.event;

import android.content.Intent;

/**
 * An activity result of the host activity, posted on the bus for the screen that asked for it.
 */
public class ActivityResultEvent {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;
    public final Object extra;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data, Object extra) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        this.extra = extra;
    }
}
