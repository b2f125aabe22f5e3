package com.naver.plug.cafe.ui.widget.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.naver.glink.android.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlugVideoViewTest {
    private Activity activity;
    private PlugVideoView view;
    private ShadowVideoView video;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PlugVideoView(activity);
        video = shadowOf((VideoView) view.getChildAt(0));
    }

    @Test
    public void autoplayStartsTheSetUriAndPlayButtonPauses() {
        view.setVideoURI(Uri.parse("http://localhost/video.mp4"));
        assertFalse(view.isVideoPlaying());

        view.setShouldAutoplay(true);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(view.isVideoPlaying());

        view.findViewById(R.id.video_play_pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertFalse(view.isVideoPlaying());
    }

    @Test
    public void tapTogglesControlsOnlyWhenEnabledAndResetStopsAndHidesThem() {
        View controls = view.findViewById(R.id.video_controls);
        view.performClick();
        assertEquals(View.GONE, controls.getVisibility());

        view.setControlsToggleEnabled(true);
        view.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());

        view.setVideoURI(Uri.parse("http://localhost/video.mp4"));
        view.setShouldAutoplay(true);
        view.resetVideo();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(View.GONE, controls.getVisibility());
        view.setShouldAutoplay(true);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void fullScreenButtonTurnsActivityAndCloseButtonReachesItsListener() {
        boolean[] called = new boolean[2];
        view.setOnFullScreenListener(() -> called[0] = true);
        view.setOnVideoCloseClickListener(v -> called[1] = true);

        view.findViewById(R.id.video_full).performClick();
        assertTrue(called[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        view.findViewById(R.id.video_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        view.findViewById(R.id.video_close).performClick();
        assertTrue(called[1]);
    }
}
