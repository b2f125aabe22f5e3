/*
 * Drives the plug-in's article screens end to end in both cafe and lounge modes. Each test starts
 * the server from StubServer, seeds or changes a community's data, and opens the home screen
 * through Glink. It then works tabs, dialogs, lists and bus events the way a user or the app
 * would. The helpers find views by id under the activity: page gives the current tab's page,
 * contents gives the screen on top, and titles reads a list's article rows. Waits go through
 * settle, and the mode comes from a system property that community sets and tearDown clears.
 */
package com.naver.plug.ui.article;

import static mygame.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.ArticleUpdateRequests;
import com.naver.plug.cafe.ui.article.ArticleActions;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.widget.HorizontalListView;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.core.LoginManager2;
import com.naver.plug.moot.ui.articles.BoardArticlesAdapter;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;
import com.naver.plug.ui.article.detail.cafe.CafeWebViewArticleDetailFragmentView;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;
import com.naver.plug.ui.article.individual.IndividualArticlesBoardFragmentView;
import com.naver.plug.ui.article.popular.PopularArticlesFragmentView;
import com.naver.plug.ui.article.write.callbacks.ArticleWriteHelper;
import com.naver.plug.ui.dialog.ItemsDialogFragmentView;
import com.naver.plug.ui.info.InfoFragmentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import community.signin.CommunitySignIn;

import server.CafeSite;
import server.Community;
import server.MootSite;
import server.StubServer;

/**
 * The article lists of the plug-in, opened from the game as a member would, in the cafe and in
 * the lounge, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListsTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Sign-in goes through CommunitySignIn, which tests later drive by setting a token.
        LoginManager2.setDelegate(new CommunitySignIn());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Glink.stop(activity);
        server.stop();
        // community sets the property only for the lounge, so clearing it here keeps a later cafe
        // test from inheriting lounge mode.
        System.clearProperty("glink.mode");
    }

    /** The community of the mode, before the plug-in opens. */
    private Community community(boolean lounge) {
        if (lounge) {
            // Cafe mode is the absence of this property; nothing sets it to cafe.
            System.setProperty("glink.mode", "lounge");
        }
        // Both sites are asked for the same entry, 1, and its seeded boards and articles are what
        // the later title asserts expect.
        return (lounge ? server.part(MootSite.class).communities : server.part(CafeSite.class).communities).get(1);
    }

    private void open(String tab) throws Exception {
        Glink.startHome(activity);
        // The tab bar only exists once the home screen is built, and this wait covers that.
        settle(() -> activity.findViewById(R.id.tab_bar) != null);
        ViewGroup bar = activity.findViewById(R.id.tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each child is read as a TextView, and every child whose label equals the tab is
            // clicked; the loop does not stop at the first match.
            if (tab.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        // The condition already holds, so no particular state is awaited here; the tests' later
        // asserts do their own waiting.
        settle(() -> true);
    }

    /** Runs the main thread, and the replies of the server, until the condition holds. */
    private View page() {
        // Returns the first child of the tab page holder, which is the page of the tab last
        // picked.
        return ((ViewGroup) activity.findViewById(R.id.tab_page)).getChildAt(0);
    }

    /** The screen last opened over the tab. */
    private View contents() {
        ViewGroup contents = activity.findViewById(R.id.tab_contents);
        // With no children this asks for index -1, which ViewGroup answers with null, so callers'
        // instanceof checks fail instead of throwing.
        return contents.getChildAt(contents.getChildCount() - 1);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Rows that are neither an article item nor a post row with a post, such as headers or an
        // empty-result message, are skipped, so a list can have rows yet give no titles.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ArticlesAdapter.ArticleItem) {
                titles.add(((ArticlesAdapter.ArticleItem) item).article.subject);
            } else if (item instanceof BoardArticlesAdapter.PostRow && ((BoardArticlesAdapter.PostRow) item).post != null) {
                titles.add(((BoardArticlesAdapter.PostRow) item).post.getTitle());
            }
        }
        return titles;
    }

    private List<String> awaitTitles(View screen, int count) throws Exception {
        final ListView list = screen.findViewById(android.R.id.list);
        // Waits for at least count titles and then returns all of them, so a caller asserting an
        // exact size also checks that no more arrived.
        settle(() -> titles(list).size() >= count);
        return titles(list);
    }

    private void scrollToEnd(View screen) throws Exception {
        ListView list = screen.findViewById(android.R.id.list);
        // Selecting the last position puts the end of the list in view, which is what makes the
        // next page load in the paging tests.
        list.setSelection(list.getCount() - 1);
        settle(() -> true);
    }

    private void addArticles(Community community, int boardNo, int count) {
        for (int i = 1; i <= count; i++) {
            // Titles run from Notice 1 to Notice count, so the newest article carries the highest
            // number.
            community.addArticle(boardNo, "Notice " + i, "staff", "Text " + i);
        }
    }

    private void pickFromDialog(String name) throws Exception {
        final List<ItemsDialogFragmentView> dialogs = new ArrayList<>();
        // The dialog is searched for anywhere under the decor view; dialogs keeps what earlier
        // polls added, and get(0) below is the first match.
        settle(() -> !find(activity.getWindow().getDecorView(), ItemsDialogFragmentView.class, dialogs).isEmpty());
        // The dialog's last child is taken as its list of items.
        ListView list = (ListView) dialogs.get(0).getChildAt(dialogs.get(0).getChildCount() - 1);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built fresh with getView to read their labels, and a matching position is
            // clicked with a null view and its position as id.
            if (name.equals(((TextView) adapter.getView(i, null, list)).getText().toString())) {
                list.performItemClick(null, i, i);
            }
        }
        settle(() -> true);
    }

    /**
     * Walks depth-first, adding the view and then any matching descendants to found, and returns
     * that same list.
     */
    private static <T> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private void pullToRefresh(View screen) throws Exception {
        SwipeRefreshLayout layout = screen.findViewById(R.id.swipe_refresh_layout);
        // The listener is read from the layout's private mListener field and called directly, so
        // no swipe gesture is needed, but the spinner is not turned on by this.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        settle(() -> true);
    }

    private void search(String word) throws Exception {
        ((EditText) page().findViewById(R.id.search_input)).setText(word);
        page().findViewById(R.id.search_button).performClick();
        settle(() -> true);
    }

    private void tapFirstArticle(View screen, int count) throws Exception {
        ListView list = screen.findViewById(android.R.id.list);
        awaitTitles(screen, count);
        // The first article sits just past the header rows, at the header count.
        int position = list.getHeaderViewsCount();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        settle(() -> true);
    }

    /** The board picked from the Articles tab, its list shown over the tab. */
    private View openBoard(String name) throws Exception {
        open("Articles");
        // Waiting for a title makes sure the page has loaded before its menu button is used.
        awaitTitles(page(), 1);
        page().findViewById(R.id.menu_list_button).performClick();
        pickFromDialog(name);
        // The board list opens over the tab, so the screen on top is returned.
        return contents();
    }

    /**
     * The member's own article in "Free talk", opened from that board's list, and its comments
     * screen from its page; gives that screen's header (subject, Delete, Edit).
     */
    private View ownArticleHeader(Community cafe) throws Exception {
        LoginManager2.init(activity);
        // The token makes the plug-in treat the user as the author given in the next line.
        LoginManager2.setToken("member-ann");
        // Board 4 is the one the Free talk list shows; being newest, this article becomes that
        // list's first row ahead of the seeded one, hence the count of 2.
        cafe.addArticle(4, "My tip", "ann", "Merge five.");
        tapFirstArticle(openBoard("Free talk"), 2);
        contents().findViewById(R.id.article_comments).performClick();
        // More than three rows means the article's rows have loaded beyond the header.
        settle(() -> contents() instanceof ArticleDetailFragmentView && ((ArticleDetailFragmentView) contents()).getListAdapter().getCount() > 3);
        ListView list = ((ArticleDetailFragmentView) contents()).getListView();
        // Row 0, built fresh, is the header holding the subject and the Delete and Edit buttons.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void cafeHomeListShowsTheNoticeMenuAndPagesAtTheEnd() throws Exception {
        // 25 notices plus the seeded one make 26; the first page holds 20, newest first, and the
        // rest arrive only after scrolling to the end.
        addArticles(community(false), 1, 25);
        open("Articles");
        assertEquals(20, awaitTitles(page(), 20).size());
        assertEquals("Notice 25", titles(page().findViewById(android.R.id.list)).get(0));
        scrollToEnd(page());
        assertEquals(26, awaitTitles(page(), 26).size());
    }

    @Test
    public void loungeHomeListShowsTheNoticeBoardAndPagesAtTheEnd() throws Exception {
        // 35 posts plus the seeded one make 36, against a first page of 30.
        addArticles(community(true), 1, 35);
        open("Articles");
        assertEquals(30, awaitTitles(page(), 30).size());
        scrollToEnd(page());
        assertEquals(36, awaitTitles(page(), 36).size());
    }

    @Test
    public void cafeMenuPickedShowsItsArticles() throws Exception {
        community(false);
        open("Articles");
        awaitTitles(page(), 1);
        // The event menu swaps the page's list for that menu's articles, and the seed has only
        // one.
        page().findViewById(R.id.articles_menu_event).performClick();
        settle(() -> titles(page().findViewById(android.R.id.list)).contains("Launch event"));
        assertEquals(List.of("Launch event"), titles(page().findViewById(android.R.id.list)));

        page().findViewById(R.id.menu_list_button).performClick();
        pickFromDialog("Free talk");
        assertTrue(contents() instanceof IndividualArticlesBoardFragmentView);
        assertEquals(List.of("Hello everyone"), awaitTitles(contents(), 1));
        // The board's name can be shown after its rows arrive, so it gets its own wait.
        settle(() -> "Free talk".equals(((TextView) contents().findViewById(R.id.menu_name)).getText().toString()));
        assertEquals("Free talk", ((TextView) contents().findViewById(R.id.menu_name)).getText().toString());
    }

    @Test
    public void loungeBoardPickedShowsItsPostsUnderItsName() throws Exception {
        community(true);
        open("Articles");
        awaitTitles(page(), 1);
        page().findViewById(R.id.menu_list_button).performClick();
        pickFromDialog("Free talk");
        assertTrue(contents() instanceof IndividualArticlesBoardFragmentView);
        assertEquals(List.of("Hello everyone"), awaitTitles(contents(), 1));
        settle(() -> "Free talk".equals(((TextView) contents().findViewById(R.id.menu_name)).getText().toString()));
        assertEquals("Free talk", ((TextView) contents().findViewById(R.id.menu_name)).getText().toString());
    }

    @Test
    public void loungeBoardRefreshThatFailsStopsItsSpinner() throws Exception {
        community(true);
        View board = openBoard("Free talk");
        awaitTitles(board, 1);
        // Stopping the server makes the refresh request fail.
        server.stop();
        SwipeRefreshLayout layout = board.findViewById(R.id.swipe_refresh_layout);
        // The spinner is turned on by hand because calling the listener directly does not show it;
        // the test checks that the failure path turns it off.
        layout.setRefreshing(true);
        pullToRefresh(board);
        settle(() -> !layout.isRefreshing());
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void cafePullToRefreshShowsANewArticle() throws Exception {
        Community cafe = community(false);
        open("Articles");
        awaitTitles(page(), 1);
        // The article is added after the first load, so only a new fetch can show it, and it
        // appears at the top as the newest.
        cafe.addArticle(1, "Fresh notice", "staff", "Just posted.");
        pullToRefresh(page());
        assertEquals("Fresh notice", awaitTitles(page(), 2).get(0));
    }

    @Test
    public void loungePullToRefreshShowsANewPost() throws Exception {
        Community lounge = community(true);
        open("Articles");
        awaitTitles(page(), 1);
        lounge.addArticle(1, "Fresh notice", "staff", "Just posted.");
        pullToRefresh(page());
        assertEquals("Fresh notice", awaitTitles(page(), 2).get(0));
    }

    @Test
    public void cafePopularStripOpensTheFullPopularList() throws Exception {
        Community cafe = community(false);
        // Raising this article's read count puts it first in the full popular list asserted below.
        cafe.article(3).readCount = 5;
        open("Articles");
        final HorizontalListView strip = page().findViewById(R.id.popular_list);
        settle(() -> strip.getCount() > 0);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip's last position opens the full popular list.
        strip.performItemClick(null, strip.getCount() - 1, 0);
        settle(() -> contents() instanceof PopularArticlesFragmentView);
        assertEquals(List.of("Merging tips", "Hello everyone", "Launch event", "Welcome to Merge Cafe"), awaitTitles(contents(), 4));
    }

    @Test
    public void loungePopularStripShowsTheLoungesArticles() throws Exception {
        community(true);
        open("Articles");
        final HorizontalListView strip = page().findViewById(R.id.popular_list);
        settle(() -> strip.getCount() > 0);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("Hello everyone", ((TextView) strip.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void cafeSearchFindsArticlesByAWordAndNoneForAnother() throws Exception {
        community(false);
        open("Search");
        // Upper case still finds the lower-case title.
        search("TIPS");
        assertEquals(List.of("Merging tips"), awaitTitles(page(), 1));
        search("dragon");
        final ListView list = page().findViewById(android.R.id.list);
        // An empty result leaves a single row holding the message, which titles skips.
        settle(() -> list.getCount() == 1 && titles(list).isEmpty());
        assertEquals(1, list.getCount());
        assertEquals(activity.getString(R.string.empty_search_articles_message),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_no_article_error)).getText().toString());
    }

    @Test
    public void loungeSearchFindsPostsByAWordAndNoneForAnother() throws Exception {
        community(true);
        open("Search");
        search("screenshot");
        assertEquals(List.of("Launch event"), awaitTitles(page(), 1));
        search("dragon");
        final ListView list = page().findViewById(android.R.id.list);
        settle(() -> list.getCount() == 1 && titles(list).isEmpty());
        assertEquals(activity.getString(R.string.empty_search_articles_message),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.empty_message)).getText().toString());
    }

    @Test
    public void cafeHomeListTakesAWrittenArticleAndDropsADeletedOne() throws Exception {
        Community cafe = community(false);
        open("Articles");
        assertEquals(List.of("Welcome to Merge Cafe"), awaitTitles(page(), 1));
        cafe.addArticle(1, "Fresh notice", "ann", "Just posted.");
        // The written event alone makes the list fetch again and show the new article first.
        BusHelper.post(new ArticleWriteHelper.ArticleWrittenEvent(1));
        assertEquals(List.of("Fresh notice", "Welcome to Merge Cafe"), awaitTitles(page(), 2));
        // This is asserted with no wait, so the row for article 1 must leave the list while the
        // event is being posted.
        BusHelper.post(new ArticleActions.DeleteEvent(1));
        assertEquals(List.of("Fresh notice"), titles(page().findViewById(android.R.id.list)));
    }

    @Test
    public void cafeOwnArticleDeletedFromItsCommentsLeavesItsBoardShown() throws Exception {
        Community cafe = community(false);
        ownArticleHeader(cafe).findViewById(R.id.article_delete).performClick();
        // button1 is the positive button of the confirm dialog.
        settle(() -> activity.findViewById(android.R.id.button1) != null);
        activity.findViewById(android.R.id.button1).performClick();
        // The wait ends only when the server no longer holds article 5, the one added in
        // ownArticleHeader, and the detail screen is no longer on top.
        settle(() -> cafe.article(5) == null && !(contents() instanceof ArticleDetailFragmentView));
        assertTrue(contents() instanceof IndividualArticlesBoardFragmentView);
        assertEquals(List.of("Hello everyone"), titles(contents().findViewById(android.R.id.list)));
    }

    @Test
    public void cafeOwnArticleChangedShowsOverItsBoardWithTheNewTitle() throws Exception {
        Community cafe = community(false);
        ownArticleHeader(cafe).findViewById(R.id.article_edit).performClick();
        // Waiting for a non-empty body means the article's text has been loaded into the form
        // before the title is replaced.
        settle(() -> TabNavigator.getWriteFragment() != null
                && ((EditText) TabNavigator.getWriteFragment().findViewById(R.id.write_body)).length() > 0);
        ((EditText) TabNavigator.getWriteFragment().findViewById(R.id.write_title)).setText("My best tip");
        TabNavigator.getWriteFragment().findViewById(R.id.write_submit).performClick();
        settle(() -> TabNavigator.getWriteFragment() == null);
        assertTrue(contents() instanceof CafeWebViewArticleDetailFragmentView);

        View root = activity.findViewById(R.id.glink).getRootView();
        // Back is sent to the root view as a down and then an up, the way a key press arrives.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(() -> contents() instanceof IndividualArticlesBoardFragmentView
                && titles(contents().findViewById(android.R.id.list)).contains("My best tip"));
        assertTrue(contents() instanceof IndividualArticlesBoardFragmentView);
        assertEquals(List.of("My best tip", "Hello everyone"), titles(contents().findViewById(android.R.id.list)));
    }

    @Test
    public void loungeBoardListShowsAChangedPostsNewTitle() throws Exception {
        Community lounge = community(true);
        final ListView list = openBoard("Free talk").findViewById(android.R.id.list);
        assertEquals(List.of("Hello everyone"), awaitTitles(contents(), 1));
        // The server's copy is changed directly, and the bus event is what makes the open list
        // show the new title.
        lounge.article(4).title = "Hello all";
        BusHelper.post(new ArticleUpdateRequests.UpdatedEvent(4));
        settle(() -> titles(list).contains("Hello all"));
        assertEquals(List.of("Hello all"), titles(list));
    }

    @Test
    public void cafeInfoShowsTheCafe() throws Exception {
        community(false);
        open("Articles");
        // The info screen is searched for under the decor view, and the wait lasts until its name
        // is filled in.
        page().findViewById(R.id.cafe_info).performClick();
        final List<InfoFragmentView> info = new ArrayList<>();
        settle(() -> !find(activity.getWindow().getDecorView(), InfoFragmentView.class, info).isEmpty()
                && ((TextView) info.get(0).findViewById(R.id.cafe_name)).length() > 0);
        assertEquals("Merge Cafe", ((TextView) info.get(0).findViewById(R.id.cafe_name)).getText().toString());
    }

    @Test
    public void cafeArticleTappedOpensItsDetail() throws Exception {
        community(false);
        open("Articles");
        tapFirstArticle(page(), 1);
        // A cafe article opens in the web view detail screen, while a lounge post opens in the
        // lounge detail screen.
        assertTrue(contents() instanceof CafeWebViewArticleDetailFragmentView);
    }

    @Test
    public void loungePostTappedOpensItsDetail() throws Exception {
        community(true);
        open("Articles");
        tapFirstArticle(page(), 1);
        assertTrue(contents() instanceof MootArticleDetailFragmentView);
    }
}
