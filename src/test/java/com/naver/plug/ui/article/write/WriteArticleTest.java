package com.naver.plug.ui.article.write;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.core.LoginManager2;
import com.naver.plug.ui.article.individual.IndividualArticlesBoardFragmentView;

import community.signin.CommunitySignIn;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CafeSite;
import server.Community;
import server.MootSite;
import server.StubServer;

/** Writing and changing articles from a board's write button, in the cafe and the lounge, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WriteArticleTest {
    private StubServer server;
    private Activity activity;
    private Community community;

    private void start(String mode) throws Exception {
        System.setProperty("glink.mode", mode);
        server = StubServer.start();
        community = mode.equals("cafe") ? server.part(CafeSite.class).communities.get(1)
                : server.part(MootSite.class).communities.get(1);
        LoginManager2.setDelegate(new CommunitySignIn());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager2.init(activity);
        LoginManager2.setToken("member-ann");
        Glink.startHome(activity);
        await(() -> activity.findViewById(R.id.tab_contents) != null);
    }

    @After
    public void tearDown() {
        Glink.stop(activity);
        server.stop();
        System.clearProperty("glink.mode");
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View top() {
        ViewGroup contents = activity.findViewById(R.id.tab_contents);
        return contents.getChildCount() == 0 ? null : contents.getChildAt(contents.getChildCount() - 1);
    }

    /** The board's screen with its articles loaded. */
    private IndividualArticlesBoardFragmentView board(int boardNo) throws Exception {
        TabNavigator.openIndividualArticles(boardNo, true, false);
        await(() -> top() instanceof IndividualArticlesBoardFragmentView
                && ((IndividualArticlesBoardFragmentView) top()).getListAdapter().getCount() > 1);
        return (IndividualArticlesBoardFragmentView) top();
    }

    /** The write screen, opened with the view's write button, with its board shown. */
    private WriteFragmentView openWrite(View screen) throws Exception {
        screen.findViewById(R.id.article_write).performClick();
        await(() -> TabNavigator.getWriteFragment() != null
                && !((TextView) TabNavigator.getWriteFragment().findViewById(R.id.write_board)).getText().toString()
                .equals(activity.getString(R.string.write_choose_board)));
        return TabNavigator.getWriteFragment();
    }

    private void write(WriteFragmentView view, String title, String body) {
        ((EditText) view.findViewById(R.id.write_title)).setText(title);
        ((EditText) view.findViewById(R.id.write_body)).setText(body);
        view.findViewById(R.id.write_submit).performClick();
    }

    /** The titles of a board's screen, from the top. */
    private static String firstTitle(IndividualArticlesBoardFragmentView view) {
        for (int i = 0; i < view.getListAdapter().getCount(); i++) {
            View row = view.getListAdapter().getView(i, null, view.getListView());
            if (row.findViewById(R.id.title) != null) {
                return ((TextView) row.findViewById(R.id.title)).getText().toString();
            }
        }
        return null;
    }

    private void writesTextFirstInBoard(String mode) throws Exception {
        start(mode);
        WriteFragmentView write = openWrite(board(4));
        assertEquals("Free talk", ((TextView) write.findViewById(R.id.write_board)).getText().toString());
        write(write, "Hi all", "My first words");
        await(() -> TabNavigator.getWriteFragment() == null && top() instanceof IndividualArticlesBoardFragmentView
                && "Hi all".equals(firstTitle((IndividualArticlesBoardFragmentView) top())));
        assertEquals("Hi all", firstTitle((IndividualArticlesBoardFragmentView) top()));
        Community.Article article = community.articles.get(community.articles.size() - 1);
        assertEquals("ann/4/My first words", article.writer + "/" + article.boardNo + "/" + article.text);
    }

    @Test
    public void cafeArticleWithTextShowsFirstInItsBoard() throws Exception {
        writesTextFirstInBoard("cafe");
    }

    @Test
    public void loungePostWithTextShowsFirstInItsBoard() throws Exception {
        writesTextFirstInBoard("lounge");
    }

    @Test
    public void emptyTitleOrTextIsRefused() throws Exception {
        start("lounge");
        int articles = community.articles.size();
        WriteFragmentView write = openWrite(board(4));
        write(write, "", "Only a text");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.write_empty_message), ShadowToast.getTextOfLatestToast());
        assertEquals(articles, community.articles.size());
        assertEquals(write, TabNavigator.getWriteFragment());
    }
}
