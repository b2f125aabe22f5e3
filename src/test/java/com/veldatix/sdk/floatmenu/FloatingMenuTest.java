package com.veldatix.sdk.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.ui.BindEmailMainFragment;
import com.veldatix.sdk.ui.TreatyMainFragment;

import mygame.GameHost;
import mygame.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The floating menu that the SDK shows over the game for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest {
    private final FloatingIconManager manager = FloatingIconManager.getInstance();
    private StubServer server;
    private ActivityController<MainActivity> game;

    @Before
    public void setUp() throws Exception {
        server = GameHost.startServer();
        ShadowSettings.setCanDrawOverlays(true);
        GameHost.forgetInit();
        SdkSession.InstanceHolder.instance.loginSession.signInResult = new SignInResult();
        game = Robolectric.buildActivity(MainActivity.class).setup();
        GameHost.settle();
    }

    @After
    public void tearDown() {
        SdkSession.InstanceHolder.instance.loginSession.signInResult = null;
        server.stop();
    }

    @Test
    public void theIconOpensTheMenuWhoseItemsOpenTheirScreens() {
        View icon = manager.iconView;
        assertTrue(icon.isAttachedToWindow());
        FloatMenu menu = manager.menuWindow;
        tap(icon);
        assertTrue(menu.currentView.isAttachedToWindow());
        tap(icon);
        assertFalse(menu.currentView.isAttachedToWindow());

        item(FloatMenu.TREATY);
        assertFalse(menu.currentView.isAttachedToWindow());
        assertNotNull(game.get().getFragmentManager().findFragmentByTag(TreatyMainFragment.TAG));

        item(FloatMenu.BINDING);
        assertNotNull(game.get().getFragmentManager().findFragmentByTag(BindEmailMainFragment.FRAGMENT_TAG));

        item(FloatMenu.HIDE);
        assertFalse(manager.iconView != null && manager.iconView.isAttachedToWindow());
        assertEquals(game.get().getString(com.veldatix.merge.R.string.com_veldatix_sdk_toast_floating_icon_hide),
                ShadowToast.getTextOfLatestToast());
        game.pause().resume();
        GameHost.settle();
        assertTrue(manager.iconView.isAttachedToWindow());
    }

    /** Opens the menu and taps its item with the tag. */
    private void item(String tag) {
        tap(manager.iconView);
        manager.menuWindow.currentView.findViewWithTag(tag).performClick();
        GameHost.settle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        GameHost.settle();
    }
}
