/*
 * Wraps a VideoView under a control bar, inflated from a layout, and keeps play, full screen and
 * close in step with it. The play button and the label changes follow playback state, while the
 * URI and the autoplay flag decide when playback starts. Full screen is done by changing the
 * requested orientation of the hosting activity. The prepared, error and completion listeners are
 * passed straight to the VideoView.
 */
package com.naver.plug.cafe.ui.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.naver.glink.android.sdk.R;

/**
 * The plug-in's video player: a VideoView with a bar of play/pause, full screen and close buttons over it.
 */
public class PlugVideoView extends FrameLayout {
    private final VideoView videoView;
    private final View controls;
    /**
     * The casts expect the layout's ids to be Buttons.
     */
    private final Button playButton, fullButton, closeButton;

    /**
     * Kept only so that setShouldAutoplay knows whether a video is set; resetVideo clears it.
     */
    private Uri uri;
    private boolean shouldAutoplay, controlsToggleEnabled, fullscreen;
    /**
     * The orientation the activity requested before full screen, given back when full screen ends.
     */
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private OnFullScreenListener onFullScreenListener;

    public PlugVideoView(Context context) {
        this(context, null);
    }

    public PlugVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_plug_video, this);
        videoView = (VideoView) findViewById(R.id.video_surface);
        controls = findViewById(R.id.video_controls);
        playButton = (Button) findViewById(R.id.video_play_pause);
        fullButton = (Button) findViewById(R.id.video_full);
        closeButton = (Button) findViewById(R.id.video_close);

        playButton.setOnClickListener(v -> {
            // The choice follows VideoView.isPlaying, so a video that is not yet prepared counts
            // as stopped, and a tap calls start.
            if (isVideoPlaying()) {
                pauseVideo();
            } else {
                startVideo();
            }
        });
        fullButton.setOnClickListener(v -> setFullscreen(!fullscreen));
        // A tap on the video shows or hides the controls, once toggling is enabled.
        setOnClickListener(v -> {
            if (controlsToggleEnabled) {
                controls.setVisibility(controls.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setFullButtonVisibility(int visibility) {
        fullButton.setVisibility(visibility);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        videoView.setVideoURI(uri);
        if (shouldAutoplay) {
            startVideo();
        }
    }

    /**
     * True starts playback at once when a URI is set; the VideoView waits until it is prepared.
     */
    public void setShouldAutoplay(boolean shouldAutoplay) {
        this.shouldAutoplay = shouldAutoplay;
        // Turning autoplay on after a URI is set starts that video at once.
        if (shouldAutoplay && uri != null) {
            startVideo();
        }
    }

    /**
     * Stops playback, forgets the URI and hides the controls.
     */
    public void resetVideo() {
        stopVideo();
        uri = null;
        controls.setVisibility(GONE);
    }

    public void setControlsToggleEnabled(boolean enabled) {
        controlsToggleEnabled = enabled;
    }

    /**
     * Entering full screen turns the hosting activity to landscape and tells the listener; leaving
     * gives the orientation back.
     */
    public void setFullscreen(boolean fullscreen) {
        boolean wasFullscreen = this.fullscreen;
        this.fullscreen = fullscreen;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (fullscreen && !wasFullscreen) {
                // Saved only when going from normal to full screen, so a second
                // setFullscreen(true) does not store landscape over the real orientation.
                savedOrientation = activity.getRequestedOrientation();
            }
            // Leaving full screen when it was not on leaves the orientation alone.
            if (fullscreen || wasFullscreen) {
                activity.setRequestedOrientation(fullscreen
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : savedOrientation);
            }
        }
        // Called on every call with true, even when full screen was already on, and also when the
        // context is not an Activity.
        if (fullscreen && onFullScreenListener != null) {
            onFullScreenListener.onFullScreen();
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        videoView.setOnPreparedListener(listener);
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        onFullScreenListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        videoView.setOnErrorListener(listener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        videoView.setOnCompletionListener(listener);
    }

    public void setOnVideoCloseClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    public void pauseVideo() {
        videoView.pause();
        playButton.setText(R.string.media_play);
    }

    public void stopVideo() {
        // stopPlayback ends playback; the same video needs setVideoURI again to play.
        videoView.stopPlayback();
        playButton.setText(R.string.media_play);
    }

    private void startVideo() {
        videoView.start();
        playButton.setText(R.string.media_pause);
    }

    public interface OnFullScreenListener {
        void onFullScreen();
    }
}
