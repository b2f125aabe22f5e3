/*
 * Handles player errors for a video page: it takes the player out of fullscreen, then puts the
 * localized unable-to-load message in the page's error view and shows it.
 */
package com.naver.plug.moot.ui.media.viewer;

import android.content.Context;
import android.media.MediaPlayer;

import com.naver.glink.android.sdk.R;

final class ErrorForwarder implements MediaPlayer.OnErrorListener {
    private final Context context;
    private final VideoPage page;

    private ErrorForwarder(final VideoPage page, final Context context) {
        this.page = page;
        this.context = context;
    }

    public static MediaPlayer.OnErrorListener create(final VideoPage page, final Context context) {
        return new ErrorForwarder(page, context);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        page.videoView.setFullscreen(false);
        page.showError(context.getString(R.string.unable_load_videos));
        // False means the error is reported as unhandled under the MediaPlayer listener contract.
        return false;
    }
}
