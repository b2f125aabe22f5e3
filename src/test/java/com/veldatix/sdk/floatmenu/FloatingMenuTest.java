package com.veldatix.sdk.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {
    @Test
    public void iconOpensAndClosesTheMenuAndHideRemovesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingIconManager manager = FloatingIconManager.getInstance();
        manager.init(game);
        manager.setCallback(new FloatMenuActions());
        manager.show(game);
        View icon = manager.iconView;
        FloatMenu menu = manager.menuWindow;

        tap(icon);
        assertTrue(menu.currentView.isAttachedToWindow());
        tap(icon);
        assertFalse(menu.currentView.isAttachedToWindow());
        tap(icon);
        assertTrue(menu.currentView.isAttachedToWindow());

        menu.currentView.findViewWithTag(FloatMenu.HIDE).performClick();
        settle();
        assertFalse(icon.isAttachedToWindow());
        assertFalse(menu.currentView.isAttachedToWindow());
        assertEquals(game.getString(com.veldatix.merge.R.string.com_veldatix_sdk_toast_floating_icon_hide),
                ShadowToast.getTextOfLatestToast());
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
