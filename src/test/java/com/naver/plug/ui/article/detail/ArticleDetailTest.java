/*
 * Tests the cafe article's comments screen end to end. Setup starts the server, signs in with a
 * token and adds an article with one image. Each test opens the article as the game does, through
 * its web page and then the page's comments button. The open, shown and comment helpers wait on
 * the screen on top of the tab contents and count comment rows by their ArticleDetailOptions
 * items. The tests check text, images, paging, replies, sign-in before posting, likes, translation
 * and deletion, several against what the server then holds.
 */
package com.naver.plug.ui.article.detail;

import static com.naver.plug.ui.article.detail.DetailRows.count;
import static com.naver.plug.ui.article.detail.DetailRows.row;
import static com.naver.plug.ui.article.detail.DetailRows.rowWith;
import static com.naver.plug.ui.article.detail.DetailRows.signIn;
import static com.naver.plug.ui.article.detail.DetailRows.text;
import static mygame.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.article.detail.ArticleDetailOptions;
import com.naver.plug.cafe.ui.viewer.ImageViewer;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.ui.write.model.Text;
import com.naver.plug.core.LoginManager2;
import com.naver.plug.ui.dialog.AlertDialogFragmentView;

import community.signin.CommunitySignIn;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ArticleTalk;
import server.CafeSite;
import server.Community;
import server.StubServer;

/** The cafe article screen, opened from the article's web page, against the community server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    private StubServer server;
    private Activity activity;
    private Community.Article article;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        LoginManager2.setDelegate(new CommunitySignIn());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager2.init(activity);
        // Signs in as the author passed to addArticle below, so the article is the user's own and
        // can be deleted.
        LoginManager2.setToken("member-ann");
        // The article goes on board 4 of the community fetched with 1, and the page URL asserted
        // later carries that community's number.
        article = server.part(CafeSite.class).communities.get(1).addArticle(4, "Hello world", "ann", "Hello my first post");
        // The image URL points at the started server.
        article.images.add(new JSONObject().put("url", server.address() + "/images/one.png").put("width", 640).put("height", 480));
    }

    @After
    public void tearDown() {
        Glink.stop(activity);
        server.stop();
    }

    private View top() {
        ViewGroup contents = activity.findViewById(R.id.tab_contents);
        // Returns null until the tab contents exist and hold a screen, so waits can poll it from
        // the start.
        return contents == null || contents.getChildCount() == 0 ? null : contents.getChildAt(contents.getChildCount() - 1);
    }

    /** Opens the article as the game does, then its comments screen from the web page. */
    private ArticleDetailFragmentView open() throws Exception {
        Glink.startArticle(activity, article.id);
        // The web page screen comes first, and its comments button only exists once it is built.
        await(() -> top() != null && top().findViewById(R.id.article_comments) != null);
        top().findViewById(R.id.article_comments).performClick();
        return shown(false);
    }

    private ArticleDetailFragmentView shown(boolean replies) throws Exception {
        // Waits for a detail screen whose getComment is set only when a replies screen is wanted,
        // with rows past the header: more than one for replies, more than three for the article.
        await(() -> top() instanceof ArticleDetailFragmentView && ((ArticleDetailFragmentView) top()).getListAdapter() != null
                && (((ArticleDetailFragmentView) top()).getComment() != null) == replies
                && ((ArticleDetailFragmentView) top()).getListAdapter().getCount() > (replies ? 1 : 3));
        return (ArticleDetailFragmentView) top();
    }

    private static View header(ArticleDetailFragmentView view) {
        // Row 0, built fresh from the adapter, holds the subject, translate and Delete.
        return view.getListAdapter().getView(0, null, view.getListView());
    }

    private void comment(ArticleDetailFragmentView view, String text) throws Exception {
        ((EditText) view.findViewById(R.id.comment_input)).setText(text);
        // Counting comment rows before sending lets the wait end only once the new comment
        // appears.
        int before = count(view, ArticleDetailOptions.class);
        view.findViewById(R.id.comment_send).performClick();
        await(() -> count(view, ArticleDetailOptions.class) > before);
    }

    @Test
    public void theArticleShowsItsTextAndImage() throws Exception {
        ArticleDetailFragmentView view = open();

        assertEquals("Hello world", text(header(view), R.id.subject));
        assertEquals("Hello my first post", text(row(view, Text.class, 0), R.id.text));
        assertEquals(1, count(view, ImageAttachment.class));
        // Child 0 of the tab contents is the web page screen, which stays under the comments
        // screen.
        WebView page = ((ViewGroup) activity.findViewById(R.id.tab_contents)).getChildAt(0).findViewById(R.id.web_view);
        assertEquals(server.address() + "/pages/cafe/1/articles/" + article.id, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anImageOpensLarge() throws Exception {
        ArticleDetailFragmentView view = open();

        row(view, ImageAttachment.class, 0).findViewById(R.id.image_view).performClick();
        await(() -> activity.findViewById(R.id.full_image) != null);
        // The viewer is two parents above the full image.
        View viewer = (View) activity.findViewById(R.id.full_image).getParent().getParent();
        assertTrue(viewer instanceof ImageViewer);
    }

    @Test
    public void commentsComeByPagesOfTwentyTheEarlierOnTap() throws Exception {
        // 25 comments in pages of 20: the first load shows comments 6 to 25, oldest first, and the
        // more button adds comments 1 to 5.
        for (int i = 1; i <= 25; i++) {
            ArticleTalk.write(article, 0, "bob", "comment " + i);
        }
        ArticleDetailFragmentView view = open();
        await(() -> count(view, ArticleDetailOptions.class) == 20);
        assertEquals("comment 6", text(row(view, ArticleDetailOptions.class, 0), R.id.contents));

        // The more control lives in one of the rows, which rowWith finds by its id.
        View more = rowWith(view, R.id.comments_more).findViewById(R.id.comments_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        await(() -> count(view, ArticleDetailOptions.class) == 25);
        assertEquals("comment 1", text(row(view, ArticleDetailOptions.class, 0), R.id.contents));
    }

    @Test
    public void aWrittenCommentAndReplyShow() throws Exception {
        ArticleDetailFragmentView view = open();
        comment(view, "Nice game");
        assertEquals("Nice game", text(row(view, ArticleDetailOptions.class, 0), R.id.contents));

        row(view, ArticleDetailOptions.class, 0).findViewById(R.id.reply).performClick();
        // The replies screen opens over the article screen, which then stops showing.
        ArticleDetailFragmentView replies = shown(true);
        assertFalse(view.isShown());
        comment(replies, "Thanks");
        // Row 0 is the comment being answered, so the reply is row 1.
        assertEquals("Thanks", text(row(replies, ArticleDetailOptions.class, 1), R.id.contents));

        activity.findViewById(R.id.glink).getRootView().dispatchKeyEvent(
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.findViewById(R.id.glink).getRootView().dispatchKeyEvent(
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        await(() -> top() == view);
        assertTrue(view.isShown());
        // After going back, the article screen shows the reply under its comment.
        assertEquals("Thanks", text(row(view, ArticleDetailOptions.class, 1), R.id.contents));
    }

    @Test
    public void aVisitorsCommentIsSentOnceTheySignIn() throws Exception {
        LoginManager2.logout();
        // When signed out, sending brings up a dialog, and nothing reaches the server before
        // signIn.
        ArticleDetailFragmentView view = open();
        ((EditText) view.findViewById(R.id.comment_input)).setText("Nice game");
        view.findViewById(R.id.comment_send).performClick();

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(0, article.comments.size());
        signIn("ann");
        // After sign-in, the held comment is sent without another tap.
        await(() -> count(view, ArticleDetailOptions.class) == 1);
        assertEquals("Nice game", article.comments.get(0).getString("text"));
    }

    @Test
    public void aLikeCountsOnTheServer() throws Exception {
        ArticleDetailFragmentView view = open();
        // Likes start at 0 for a new article.
        await(() -> text(rowWith(view, R.id.like_count), R.id.like_count).equals("0"));

        rowWith(view, R.id.like_count).findViewById(R.id.like_count).performClick();
        await(() -> text(rowWith(view, R.id.like_count), R.id.like_count).equals("1"));
        assertEquals(1, ArticleTalk.likes(article));
    }

    @Test
    public void thePostAndACommentTranslateAndBack() throws Exception {
        ArticleTalk.write(article, 0, "bob", "Thanks and welcome");
        ArticleDetailFragmentView view = open();
        await(() -> count(view, ArticleDetailOptions.class) == 1);

        header(view).findViewById(R.id.article_translate).performClick();
        // Translating the header changes both the subject and the body text.
        await(() -> "Bonjour monde".equals(text(header(view), R.id.subject)));
        assertEquals("Bonjour mon premier message", text(row(view, Text.class, 0), R.id.text));

        assertEquals(View.VISIBLE, row(view, ArticleDetailOptions.class, 0).findViewById(R.id.translate).getVisibility());
        row(view, ArticleDetailOptions.class, 0).findViewById(R.id.translate).performClick();
        await(() -> text(row(view, ArticleDetailOptions.class, 0), R.id.contents).equals("Merci et bienvenue"));
        // The second tap restores the original text with no wait.
        row(view, ArticleDetailOptions.class, 0).findViewById(R.id.translate).performClick();
        assertEquals("Thanks and welcome", text(row(view, ArticleDetailOptions.class, 0), R.id.contents));
    }

    @Test
    public void theOwnArticleIsDeletedAfterTheConfirm() throws Exception {
        Community cafe = server.part(CafeSite.class).communities.get(1);
        ArticleDetailFragmentView view = open();

        header(view).findViewById(R.id.article_delete).performClick();
        // Either form of dialog counts as the confirm appearing, and until it is answered the
        // article must still be on the server.
        await(() -> top() instanceof AlertDialogFragmentView || activity.findViewById(android.R.id.button1) != null);
        assertEquals(article, cafe.article(article.id));
        activity.findViewById(android.R.id.button1).performClick();
        await(() -> cafe.article(article.id) == null && !(top() instanceof ArticleDetailFragmentView));
        assertNull(cafe.article(article.id));
    }
}
