/*
 * Tests the SDK's floating icon and menu over the running game activity. setUp lets the app draw
 * overlays and gives the session a sign-in result before the game activity is built. That is the
 * state in which the manager attaches the icon. The tap helper sends a touch down and up on a
 * view. The item helper opens the menu and clicks an entry by its tag, and assertShown checks that
 * the matching fragment is on screen. The tests cover toggling the menu, each entry's screen,
 * hiding the icon and bringing it back, the storage permission for customer service, and hiding
 * the icon during a drag.
 */
package com.veldatix.sdk.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.merge.R;
import com.veldatix.sdk.ui.CustomerServiceMainFragment;
import com.veldatix.sdk.ui.DisplayWebViewFragment;
import com.veldatix.sdk.ui.FAQFragment;
import com.veldatix.sdk.ui.NoticeBoardFragment;
import com.veldatix.sdk.ui.PermissionFragment;
import com.veldatix.sdk.ui.ProfileFragment;
import com.veldatix.sdk.ui.TreatyMainFragment;

import java.net.URL;
import java.util.Scanner;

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
        // The sign-in result has to be set before the activity is built, because the icon is shown
        // only for a signed-in user. tearDown clears it again.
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
    public void theIconOpensTheMenuWhoseItemsOpenTheirScreens() throws Exception {
        View icon = manager.iconView;
        assertTrue(icon.isAttachedToWindow());
        FloatMenu menu = manager.menuWindow;
        // Each tap on the icon toggles the menu: the first attaches its view, the second detaches
        // it.
        tap(icon);
        assertTrue(menu.currentView.isAttachedToWindow());
        tap(icon);
        assertFalse(menu.currentView.isAttachedToWindow());

        item(FloatMenu.TREATY);
        // Choosing an entry closes the menu as well as opening its screen.
        assertFalse(menu.currentView.isAttachedToWindow());
        assertShown(TreatyMainFragment.TAG);
        item(FloatMenu.BINDING);
        assertShown(ProfileFragment.TAG);
        item(FloatMenu.NOTICE_BOARD);
        assertShown(NoticeBoardFragment.TAG);
        item(FloatMenu.FAQ);
        assertShown(FAQFragment.TAG);
        item(FloatMenu.WEB_SITE);
        assertShown(DisplayWebViewFragment.TAG);
        WebView site = game.get().getFragmentManager().findFragmentByTag(DisplayWebViewFragment.TAG).getView()
                .findViewById(R.id.webView);
        // The URL loaded into the web view is fetched from the server, and its page must contain
        // MyGame.
        try (Scanner page = new Scanner(new URL(shadowOf(site).getLastLoadedUrl()).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("MyGame"));
        }

        item(FloatMenu.HIDE);
        // The check allows iconView to be null or detached after hiding.
        assertFalse(manager.iconView != null && manager.iconView.isAttachedToWindow());
        assertEquals(game.get().getString(R.string.com_veldatix_sdk_toast_floating_icon_hide),
                ShadowToast.getTextOfLatestToast());
        // Pausing and then resuming the game attaches the icon again.
        game.pause().resume();
        GameHost.settle();
        assertTrue(manager.iconView.isAttachedToWindow());
    }

    @Test
    public void customerServiceOpensOnceStorageIsAllowedAndARefusalShowsTheTip() {
        item(FloatMenu.CUSTOMER_SERVICE);
        PermissionFragment asking = (PermissionFragment) game.get().getFragmentManager().findFragmentByTag(PermissionFragment.TAG);
        asking.getView().findViewById(R.id.btn_confirm).performClick();
        // Confirming starts the permission request for a result. It is answered here as refused,
        // and the failure panel then names the write-storage permission while customer service
        // stays closed.
        GameHost.answerPermissions(game.get(), shadowOf(game.get()).getNextStartedActivityForResult().intent, false);
        GameHost.settle();
        assertEquals(View.VISIBLE, asking.getView().findViewById(R.id.content_req_permission_failure).getVisibility());
        assertTrue(((TextView) asking.getView().findViewById(R.id.tv_permission_failure)).getText().toString()
                .contains(game.get().getString(R.string.com_veldatix_sdk_text_permission_write_external_store)));
        assertNull(game.get().getFragmentManager().findFragmentByTag(CustomerServiceMainFragment.FRAGMENT_TAG));

        asking.getView().findViewById(R.id.btn_close).performClick();
        item(FloatMenu.CUSTOMER_SERVICE);
        // The fragment is looked up again because it was closed and a new one was opened by the
        // second menu click.
        asking = (PermissionFragment) game.get().getFragmentManager().findFragmentByTag(PermissionFragment.TAG);
        asking.getView().findViewById(R.id.btn_confirm).performClick();
        GameHost.answerPermissions(game.get(), shadowOf(game.get()).getNextStartedActivityForResult().intent, true);
        GameHost.settle();
        assertShown(CustomerServiceMainFragment.FRAGMENT_TAG);
    }

    @Test
    public void hidingTheIconWhileItSnapsToTheEdgeLeavesItHidden() {
        // A reference to the icon is kept here because the manager's field may be cleared when the
        // icon is hidden.
        View icon = manager.iconView;
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A move from (5,5) to (200,300) and then a release makes the touch a drag, not a tap, so
        // the release is what sends the icon to the edge.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 300, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 300, 0));
        manager.hide();
        // settle lets the snap that is still pending finish. The icon must stay detached after it.
        GameHost.settle();
        assertFalse(icon.isAttachedToWindow());
    }

    private void assertShown(String tag) {
        android.app.Fragment screen = game.get().getFragmentManager().findFragmentByTag(tag);
        // A fragment that is being removed can still be found by its tag, so the check also
        // requires that it is added and not removing.
        assertTrue(tag, screen != null && screen.isAdded() && !screen.isRemoving());
    }

    /** Opens the menu and taps its item with the tag. */
    private void item(String tag) {
        tap(manager.iconView);
        // The entries exist only in the menu's view, so the menu is opened first.
        manager.menuWindow.currentView.findViewWithTag(tag).performClick();
        GameHost.settle();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time, with no move between them, so the icon treats it
        // as a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        GameHost.settle();
    }
}
