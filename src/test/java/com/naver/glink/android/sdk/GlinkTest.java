/*
 * Drives the community plug-in in Robolectric against a StubServer, through the same entry points
 * the game uses (JavaFuncs.open_Cafe, Glink.startHome, Glink.startArticle). setUp starts the
 * server, installs CommunitySignIn as the login delegate and registers a plain Activity with
 * JavaFuncs; tearDown stops the plug-in and the server and clears the glink.mode and glink.cafeId
 * properties that some tests set. The helpers wait for views that appear asynchronously, and tap
 * and back run the main looper until it is idle, so each assertion sees the settled screen.
 */
package com.naver.glink.android.sdk;

import static mygame.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.plug.cafe.ui.tabs.Tab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.core.LoginManager2;
import com.naver.plug.ui.article.detail.cafe.CafeWebViewArticleDetailFragmentView;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;
import com.naver.plug.ui.article.main.ArticlesMainFragmentView;
import com.naver.plug.ui.media.tabs.MediaTabFragmentView;
import com.naver.plug.ui.profile.ProfileMainFragmentView;
import com.naver.plug.ui.search.SearchArticlesFragmentView;
import com.yg.glide370.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import community.signin.CommunitySignIn;
import mygame.JavaFuncs;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GlinkTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server runs before anything else, so the plug-in's first requests find it.
        server = StubServer.start();
        LoginManager2.setDelegate(new CommunitySignIn());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JavaFuncs.setMainActivity(activity);
    }

    @After
    public void tearDown() {
        // The plug-in is stopped before the server so that no request is left pending against a
        // closed server.
        Glink.stop(activity);
        server.stop();
        // The properties are cleared so that lounge mode or an unknown community id set by one
        // test does not carry into the next.
        System.clearProperty("glink.mode");
        System.clearProperty("glink.cafeId");
    }

    /**
     * Waits until the page container exists and returns its first child, the view of the current
     * tab.
     */
    private View tabPage() throws Exception {
        await(() -> activity.findViewById(R.id.tab_page) != null);
        return ((ViewGroup) activity.findViewById(R.id.tab_page)).getChildAt(0);
    }

    private ViewGroup tabContents() throws Exception {
        await(() -> activity.findViewById(R.id.tab_contents) != null);
        return activity.findViewById(R.id.tab_contents);
    }

    /**
     * Every bar child is cast to TextView; each one whose text equals the label is clicked, and
     * the looper is then run to let the tab switch finish.
     */
    private void tap(String label) {
        ViewGroup bar = activity.findViewById(R.id.tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (label.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A down and up pair sent to the root view acts like one real press of Back.
     */
    private void back() {
        View root = activity.findViewById(R.id.glink).getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list under the current tab page is returned only once its adapter has items, the first
     * being the welcome banner.
     */
    private ListView banners() throws Exception {
        final ListView list = tabPage().findViewById(android.R.id.list);
        await(() -> list.getCount() > 0);
        return list;
    }

    @Test
    public void openCafeShowsTheBannersAndEachTabOverTheGameAndBackReturnsToIt() throws Exception {
        // Opened through JavaFuncs, as the game script opens it.
        JavaFuncs.open_Cafe();

        assertEquals("Welcome to Merge Cafe", banners().getItemAtPosition(0));
        // The bar holds five entries.
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildCount());
        tap("Articles");
        assertTrue(tabPage() instanceof ArticlesMainFragmentView);
        assertEquals(Tab.Type.NOTICE, TabNavigator.getSelectedType());
        tap("Media");
        assertTrue(tabPage() instanceof MediaTabFragmentView);
        tap("Search");
        assertTrue(tabPage() instanceof SearchArticlesFragmentView);
        tap("Profile");
        assertTrue(tabPage() instanceof ProfileMainFragmentView);

        // Back on a tab closes the whole plug-in; the activity not finishing shows the key did not
        // reach the game.
        back();
        assertFalse(GlinkSdk.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theLoungeModeReadsTheLoungeAndOpensItsPosts() throws Exception {
        // Lounge mode makes the same entry point read the lounge, shown by its own welcome banner.
        System.setProperty("glink.mode", "lounge");
        JavaFuncs.open_Cafe();

        ListView list = banners();
        assertEquals("Welcome to Merge Lounge", list.getItemAtPosition(0));
        // Clicking row 1 opens a lounge post in the contents area over the tabs.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabContents().getChildAt(0) instanceof MootArticleDetailFragmentView);
    }

    @Test
    public void startArticleOpensTheArticleOverTheTabsAndBackClosesOneAtATime() throws Exception {
        // Opens article 2 straight away, without going through a tab first.
        Glink.startArticle(activity, 2);
        ViewGroup contents = tabContents();
        await(() -> contents.getChildCount() > 0);

        CafeWebViewArticleDetailFragmentView article = (CafeWebViewArticleDetailFragmentView) contents.getChildAt(0);
        assertEquals(2, article.getArguments().getInt("com.naver.glink.ARTICLE_ID"));
        // The tab page is hidden, not removed, while an article covers it.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tab_page).getVisibility());
        // A second screen over the first: the page stays hidden while one is left.
        article.findViewById(R.id.article_comments).performClick();
        // The comments screen makes a second child over the article.
        await(() -> contents.getChildCount() == 2);
        back();
        assertEquals(1, contents.getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tab_page).getVisibility());
        back();
        // With the last screen closed, the tab page shows again and the plug-in is still open.
        assertEquals(0, contents.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_page).getVisibility());
        assertTrue(GlinkSdk.isShowing());
        Glink.stop(activity);
        assertFalse(GlinkSdk.isShowing());
    }

    @Test
    public void theGamePopupOpensItsArticleClosesAndCanBeTurnedOff() throws Exception {
        // The home start shows the game popup under the tag "plug.sdk.popup".
        Glink.startHome(activity);
        await(() -> activity.getFragmentManager().findFragmentByTag("plug.sdk.popup") != null);
        View popup = activity.getFragmentManager().findFragmentByTag("plug.sdk.popup").getView();
        ImageView picture = popup.findViewById(R.id.iv_game_popup_portrait);
        // The portrait is loaded by Glide, so the test waits for its drawable.
        await(() -> picture.getDrawable() instanceof GlideBitmapDrawable);
        assertTrue(picture.getDrawable() instanceof GlideBitmapDrawable);

        // Tapping the portrait opens article 2 on the notice tab.
        popup.findViewById(R.id.iv_game_popup_portrait).performClick();
        ViewGroup contents = tabContents();
        await(() -> contents.getChildCount() > 0);
        assertEquals(2, ((CafeWebViewArticleDetailFragmentView) contents.getChildAt(0)).getArguments().getInt("com.naver.glink.ARTICLE_ID"));
        assertEquals(Tab.Type.NOTICE, TabNavigator.getSelectedType());

        ((CheckBox) popup.findViewById(R.id.iv_game_popup_not_again)).setChecked(true);
        // Closed with "not again" checked; the popup goes while the plug-in and the game stay
        // open.
        popup.findViewById(R.id.iv_game_popup_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("plug.sdk.popup"));
        assertTrue(GlinkSdk.isShowing());
        assertFalse(activity.isFinishing());

        Glink.stop(activity);
        // After a restart the banners load but no popup appears, so the choice was kept.
        Glink.startHome(activity);
        banners();
        assertNull(activity.getFragmentManager().findFragmentByTag("plug.sdk.popup"));
    }

    @Test
    public void anUnknownCommunityShowsTheServersError() throws Exception {
        // Community 9 is one the stub server does not have, so its error text is shown on the
        // page.
        System.setProperty("glink.cafeId", "9");
        Glink.startHome(activity);

        ViewGroup page = (ViewGroup) tabPage();
        await(() -> findText(page, "no community 9"));
        assertTrue(findText(page, "no community 9"));
    }

    /**
     * Depth-first over visible children only: a hidden group is skipped with its whole subtree,
     * and a match is a TextView whose text equals the given one exactly.
     */
    private static boolean findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && (child instanceof TextView && text.equals(((TextView) child).getText().toString())
                    || child instanceof ViewGroup && findText((ViewGroup) child, text))) {
                return true;
            }
        }
        return false;
    }
}
