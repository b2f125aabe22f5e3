/*
 * Timer task for the fragment's resend countdown: each run posts the current count to the
 * fragment's handler, which updates the button on its own thread, then lowers the count.
 */
package com.veldatix.sdk.ui;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final ProfileChangeBindingFragment fragment;

    CountdownTask(ProfileChangeBindingFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void run() {
        // After the tick that carries 0, the count is -1, so the next run stops the task if
        // nothing cancelled it first.
        if (fragment.countdown < 0) {
            cancel();
            return;
        }
        Message message = Message.obtain();
        message.what = ProfileChangeBindingFragment.CountdownHandler.MSG_COUNTDOWN;
        message.obj = fragment.countdown;
        fragment.handler.sendMessage(message);
        fragment.countdown--;
    }
}
