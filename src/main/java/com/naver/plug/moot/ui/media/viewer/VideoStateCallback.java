/*
 * Binds a page, context and video id into a data-alert listener, so the user's answer to the alert
 * reaches VideoPage.onDataAlertResult together with the video it concerns.
 */
package com.naver.plug.moot.ui.media.viewer;

import android.content.Context;

final class VideoStateCallback implements VideoPage.DataAlertListener {
    private final VideoPage page;
    private final Context context;
    private final String videoId;

    private VideoStateCallback(VideoPage page, Context context, String videoId) {
        this.page = page;
        this.context = context;
        this.videoId = videoId;
    }

    public static VideoPage.DataAlertListener create(VideoPage page, Context context, String videoId) {
        return new VideoStateCallback(page, context, videoId);
    }

    @Override
    public void onAlertResult(boolean playAllowed) {
        VideoPage.onDataAlertResult(page, context, videoId, playAllowed);
    }
}
