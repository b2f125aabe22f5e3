/*
 * Checks PhotoView's zoom by feeding it built MotionEvents on a 1000x1000 layout that holds a
 * 500x250 drawable. A two-finger pinch must scale about the fingers' midpoint and stop at three
 * times. It must also report each applied factor to the scale listener, and a new drawable must
 * reset the scale to 1. A quick down-up pair must reach the tap listener once the main looper has
 * run. The touch helper builds every event and advances a shared clock.
 */
package com.naver.plug.cafe.ui.widget.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The zoom rules of the image viewer's PhotoView, driven by touch events as a user's fingers give
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {
    private PhotoView photoView;
    /**
     * Event time shared by the helpers; touch adds 20 ms before each event, so the gesture only
     * ever sees rising times.
     */
    private long time;

    @Before
    public void setUp() {
        photoView = new PhotoView(RuntimeEnvironment.getApplication());
        // Laying out before the drawable is set gives the view its 1000x1000 bounds, and the
        // fitted rectangle asserted in the first test depends on them.
        photoView.layout(0, 0, 1000, 1000);
        photoView.setImageDrawable(image());
        time = SystemClock.uptimeMillis();
    }

    @Test
    public void pinchZoomsAroundFocusUpToThreeTimesAndANewImageIsFittedAgain() {
        List<float[]> changes = new ArrayList<>();
        photoView.setOnScaleChangeListener((factor, x, y) -> changes.add(new float[] {factor, x, y}));
        // Fitted: 500x250 at twice its size, centred.
        assertEquals(new RectF(0, 250, 1000, 750), displayRect());

        touch(MotionEvent.ACTION_DOWN, 300, 700);
        // The second finger goes down at x 700 while the first stays at 300, giving a span of 400
        // and a focus at x 500.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 700);
        // The span goes from 400 to 500, and the test expects no scale change from this move, so
        // the next span is measured against 500.
        touch(MotionEvent.ACTION_MOVE, 250, 750);
        // A span of 1000 against 500 gives the single factor 2, focused at x 500.
        touch(MotionEvent.ACTION_MOVE, 0, 1000);
        assertEquals(2f, photoView.getScale(), 0.01f);
        assertEquals(1, changes.size());
        assertEquals(2f, changes.get(0)[0], 0.01f);
        assertEquals(500f, changes.get(0)[1], 0.01f);
        // Zoomed about the focus, the image's middle stays in the view's middle.
        assertEquals(new RectF(-500, 0, 1500, 1000), displayRect());

        // A span of 2000 would double the scale again to 4, but it stops at 3, so the listener
        // gets 1.5 (2 times 1.5 is 3).
        touch(MotionEvent.ACTION_MOVE, -500, 1500);
        assertEquals(3f, photoView.getScale(), 0.01f);
        assertEquals(1.5f, changes.get(1)[0], 0.01f);
        // Another doubling at the maximum changes nothing and reports nothing, so the count stays
        // at 2.
        touch(MotionEvent.ACTION_MOVE, -1500, 2500);
        assertEquals(3f, photoView.getScale(), 0.01f);
        assertEquals(2, changes.size());

        // A fresh drawable drops the zoom back to the fitted scale of 1.
        photoView.setImageDrawable(image());
        assertEquals(1f, photoView.getScale(), 0.001f);
    }

    @Test
    public void singleTapReachesTheTapListener() {
        List<Object> taps = new ArrayList<>();
        photoView.setOnViewTapListener((view, x, y) -> {
            taps.add(view);
            taps.add(x);
        });
        photoView.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 120, 80, 0));
        photoView.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 120, 80, 0));
        // Runs main-looper tasks over one second of clock time, so a tap reported after a delay
        // arrives before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, taps.size());
        assertSame(photoView, taps.get(0));
        assertEquals(120f, (float) taps.get(1), 0.01f);
    }

    private static ShapeDrawable image() {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(500);
        drawable.setIntrinsicHeight(250);
        return drawable;
    }

    private RectF displayRect() {
        RectF rect = new RectF(0, 0, 500, 250);
        // Maps the drawable's own 500x250 bounds through the current image matrix, giving where
        // the image lies in view coordinates.
        photoView.getImageMatrix().mapRect(rect);
        return rect;
    }

    /**
     * Sends an event with a first finger at (x1, 500) and, after the second finger is down, a
     * second one at (x2, 500).
     */
    private void touch(int action, float x1, float x2) {
        // Only ACTION_DOWN carries one pointer; every later event, pointer-down included, carries
        // both, so both fingers are always reported.
        boolean two = action != MotionEvent.ACTION_DOWN;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[two ? 2 : 1];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[properties.length];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x1 : x2;
            coords[i].y = 500;
        }
        time += 20;
        // The arguments after the coordinates are meta state, button state, x and y precision of
        // 1, device id, edge flags, source and flags.
        photoView.onTouchEvent(MotionEvent.obtain(time, time, action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }
}
