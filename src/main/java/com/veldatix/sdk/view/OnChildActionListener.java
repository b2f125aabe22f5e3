/*
 * Defines five int state codes, 0 to 4, and a callback taking a previous state, a child view and
 * an index.
 */
package com.veldatix.sdk.view;

import android.view.View;

public interface OnChildActionListener {
    int STATE_NONE = 0;
    int STATE_PULL = 1;
    int STATE_RELEASE = 2;
    int STATE_LOADING = 3;
    int STATE_DONE = 4;

    void onChildAction(int prevState, View child, int index);
}
