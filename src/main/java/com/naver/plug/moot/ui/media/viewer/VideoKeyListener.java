/*
 * Volley success callback for a video play-key request. It carries the page, video id and context
 * along and hands the decoded key to VideoPage.handlePlayKeyResponse.
 */
package com.naver.plug.moot.ui.media.viewer;

import android.content.Context;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class VideoKeyListener implements Response.Listener {
    private final VideoPage page;
    private final String videoId;
    private final Context context;

    private VideoKeyListener(VideoPage page, String videoId, Context context) {
        this.page = page;
        this.videoId = videoId;
        this.context = context;
    }

    public static Response.Listener create(VideoPage page, String videoId, Context context) {
        return new VideoKeyListener(page, videoId, context);
    }

    @Override
    public void onResponse(Object response) {
        // The listener is raw, so the cast is unchecked at compile time; a response of any other
        // type fails here with ClassCastException.
        VideoPage.handlePlayKeyResponse(page, videoId, context, (MootResponses.MootVideoPlayKey) response);
    }
}
