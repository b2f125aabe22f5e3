/*
 * Full-screen callback for a video page's player: when the player goes full screen, it hides the
 * floating widget through FloatingWidgetState, passing the video view.
 */
package com.naver.plug.moot.ui.media.viewer;

import com.naver.plug.cafe.ui.floating.FloatingWidgetState;
import com.naver.plug.cafe.ui.widget.video.PlugVideoView;

final class FullScreenForwarder implements PlugVideoView.OnFullScreenListener {
    private final VideoPage page;

    private FullScreenForwarder(final VideoPage page) {
        this.page = page;
    }

    public static PlugVideoView.OnFullScreenListener create(final VideoPage page) {
        return new FullScreenForwarder(page);
    }

    @Override
    public void onFullScreen() {
        FloatingWidgetState.hideFloating(page.videoView);
    }
}
