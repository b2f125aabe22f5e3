/*
 * Drives the plug-in's member profile screen through its tabs and checks it against the server, in
 * cafe mode and in lounge mode. setUp signs in as player1, and openProfile picks the mode, starts
 * the home screen and taps the profile tab. The shown, text and firstArticle helpers read
 * whichever screen is on top, so they work for the tab's own profile and for a profile opened over
 * it. Each test reads nicknames, article counts and list rows from what the server holds. They
 * also cover a pull to refresh, another member's profile and the nickname editor.
 */
package com.naver.plug.ui.profile;

import static mygame.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.core.LoginManager2;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.moot.model.Post.Post;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import community.signin.CommunitySignIn;

import server.ArticleTalk;
import server.CafeSite;
import server.StubServer;

/**
 * The member profile of the plug-in, opened from its tab as a signed-in member would, in the cafe
 * and in the lounge, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before anything signs in or opens a screen, so every request from
        // the plug-in has a server to reach.
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The delegate is set before init, and the token is set after init. A test can call
        // setToken again before openProfile to sign in as someone else.
        LoginManager2.setDelegate(new CommunitySignIn());
        LoginManager2.init(activity);
        LoginManager2.setToken("member-player1");
    }

    @After
    public void tearDown() {
        // The plug-in is stopped before the server, and the mode property is cleared, so the next
        // test starts in cafe mode unless it asks for lounge.
        Glink.stop(activity);
        server.stop();
        System.clearProperty("glink.mode");
    }

    private void openProfile(boolean lounge) throws Exception {
        if (lounge) {
            // The property is set before startHome, so the mode applies from the first screen.
            // Without it the profile opens in cafe mode.
            System.setProperty("glink.mode", "lounge");
        }
        Glink.startHome(activity);
        settle(() -> activity.findViewById(R.id.tab_bar) != null);
        ViewGroup bar = activity.findViewById(R.id.tab_bar);
        // The profile is the last tab in the bar, whatever the number of tabs.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        // A non-empty article count marks the profile as loaded. text returns "" until the view
        // exists, so this condition can be checked before the screen is built.
        settle(() -> text(R.id.article_count).length() > 0);
    }

    /** The screen on top: the last one opened over the tab, else the tab's own. */
    private View shown() {
        ViewGroup contents = activity.findViewById(R.id.tab_contents);
        // If the container is empty, the lookup falls back to the tab page. Lookups through
        // shown() then never reach a screen hidden under one opened over it.
        return contents.getChildCount() > 0 ? contents.getChildAt(contents.getChildCount() - 1) : activity.findViewById(R.id.tab_page);
    }

    private String text(int id) {
        TextView view = shown().findViewById(id);
        // A missing view reads as "", so wait conditions never fail with a null view.
        return view == null ? "" : view.getText().toString();
    }

    /** The first row of the profile's article list, once it has loaded. */
    private Object firstArticle() throws Exception {
        // The list must have at least two rows before row 1 is read. Row 0 is skipped.
        settle(() -> activity.findViewById(android.R.id.list) != null
                && ((ListView) activity.findViewById(android.R.id.list)).getCount() > 1);
        return ((ListView) activity.findViewById(android.R.id.list)).getItemAtPosition(1);
    }

    @Test
    public void cafeOwnProfileShowsCountsAndWrittenArticles() throws Exception {
        openProfile(false);
        assertEquals("player1", text(R.id.header_nickname));
        assertEquals("1", text(R.id.article_count));
        activity.findViewById(R.id.profile_articles_post_layout).performClick();
        assertEquals("Hello everyone", ((Article) firstArticle()).subject);
        // Of Written, Commented and Liked, only the shown one is selected.
        RadioGroup tabs = (RadioGroup) ((ViewGroup) ((ViewGroup) shown()).getChildAt(0)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(false, ((RadioButton) tabs.getChildAt(0)).isChecked());
        assertEquals(true, ((RadioButton) tabs.getChildAt(1)).isChecked());
    }

    @Test
    public void cafeProfileShownAgainHasTheCurrentCounts() throws Exception {
        openProfile(false);
        // One more article by player1 goes into the server's second community, so player1's count
        // moves from 1 to 2.
        server.part(CafeSite.class).communities.get(1).addArticle(4, "Again", "player1", "More");
        ViewGroup bar = activity.findViewById(R.id.tab_bar);
        // Moving to another tab and back to the last one shows the profile again. The wait then
        // expects it to show "2" rather than a kept "1".
        bar.getChildAt(1).performClick();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        settle(() -> text(R.id.article_count).equals("2"));
        assertEquals("2", text(R.id.article_count));
    }

    @Test
    public void loungeOwnProfileShowsCountsAndWrittenPosts() throws Exception {
        openProfile(true);
        assertEquals("player1", text(R.id.header_nickname));
        assertEquals("1", text(R.id.article_count));
        activity.findViewById(R.id.profile_articles_post_layout).performClick();
        assertEquals("Hello everyone", ((Post) firstArticle()).getTitle());
    }

    @Test
    public void loungeWrittenPostsPulledTwiceShowEachPostOnce() throws Exception {
        openProfile(true);
        activity.findViewById(R.id.profile_articles_post_layout).performClick();
        firstArticle();
        SwipeRefreshLayout layout = shown().findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read from the private mListener field so that onRefresh can be
        // called directly. setRefreshing(true) alone does not call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        settle(() -> !layout.isRefreshing());
        // Time for a second reply, were one still coming.
        Thread.sleep(500);
        // Runs whatever is still queued, with a condition that is already met.
        settle(() -> true);
        // Two rows is the row before the first post plus player1's single post, so a second reply
        // that appended posts would raise the count.
        assertEquals(2, ((ListView) activity.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void anotherMembersProfileFromAnArticleHasTheirArticles() throws Exception {
        openProfile(false);
        // The profile opens over the tab, so shown() now returns it rather than the signed-in
        // member's own profile.
        TabNavigator.openProfile("helper", true);
        settle(() -> text(R.id.header_nickname).equals("helper"));
        assertEquals("1", text(R.id.article_count));
        // The nickname setting control is hidden on another member's profile.
        assertEquals(View.GONE, shown().findViewById(R.id.header_nickname_setting).getVisibility());
        // The lookup goes through shown(), because the profile underneath also holds a view with
        // this id.
        shown().findViewById(R.id.profile_articles_post_layout).performClick();
        assertEquals("Merging tips", ((Article) firstArticle()).subject);
    }

    @Test
    public void loungeMembersProfileFromAComment() throws Exception {
        openProfile(true);
        // In lounge mode the member is named by the user number, as a string, rather than by
        // nickname.
        TabNavigator.openProfile(String.valueOf(ArticleTalk.userNo("helper")), true);
        settle(() -> text(R.id.header_nickname).equals("helper"));
        shown().findViewById(R.id.profile_articles_post_layout).performClick();
        assertEquals("Merging tips", ((Post) firstArticle()).getTitle());
    }

    @Test
    public void nicknameChangeRefusesEmptyAndTakenOnes() throws Exception {
        // Overrides setUp's player1 token before the profile opens, so the nickname editor belongs
        // to this member.
        LoginManager2.setToken("member-nicky");
        openProfile(false);
        activity.findViewById(R.id.header_mem_name_layout).performClick();
        settle(() -> activity.findViewById(R.id.nickname_edit) != null);
        EditText edit = activity.findViewById(R.id.nickname_edit);
        for (String refused : new String[]{"", "staff"}) {
            edit.setText(refused);
            activity.findViewById(R.id.nickname_save).performClick();
            // Each refused name must produce a toast. Resetting afterwards means the wait for the
            // next name cannot pass on an old toast.
            settle(() -> ShadowToast.getLatestToast() != null);
            ShadowToast.reset();
        }
        edit.setText("Merger");
        activity.findViewById(R.id.nickname_save).performClick();
        settle(() -> text(R.id.header_nickname).equals("Merger"));
        assertEquals("Merger", text(R.id.header_nickname));
        // After a name is accepted, the header shows it and the editor's field is gone.
        assertEquals(null, activity.findViewById(R.id.nickname_edit));
    }
}
