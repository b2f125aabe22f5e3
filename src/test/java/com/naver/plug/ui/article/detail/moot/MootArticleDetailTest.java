/*
 * Drives the lounge post screen through Glink.startArticle against a StubServer seeded in setUp
 * with one post that carries a single photo, while a member token is set. Each test goes through
 * open(), which waits in shown() until the topmost view under tab_contents is a filled
 * MootArticleDetailFragmentView. The tests then read rows through the DetailRows helpers and check
 * both the list and what the server's Community.Article recorded. tearDown stops Glink and the
 * server and clears the mode property, so the next test starts on a fresh server.
 */
package com.naver.plug.ui.article.detail.moot;

import static com.naver.plug.ui.article.detail.DetailRows.count;
import static com.naver.plug.ui.article.detail.DetailRows.row;
import static com.naver.plug.ui.article.detail.DetailRows.rowWith;
import static com.naver.plug.ui.article.detail.DetailRows.signIn;
import static com.naver.plug.ui.article.detail.DetailRows.text;
import static mygame.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.plug.core.LoginManager2;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.moot.ui.write.model.MootPhoto;
import com.naver.plug.moot.ui.write.model.MootText;
import com.naver.plug.ui.dialog.MootMediaViewerDialog;

import community.signin.CommunitySignIn;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ArticleTalk;
import server.Community;
import server.MootSite;
import server.StubServer;

/** The lounge post screen, opened as the game opens an article, against the community server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MootArticleDetailTest {
    private StubServer server;
    private Activity activity;
    private Community.Article post;

    @Before
    public void setUp() throws Exception {
        // The mode is set before the server starts and Glink opens, and is cleared in tearDown so
        // it cannot carry into tests that expect the default mode.
        System.setProperty("glink.mode", "lounge");
        server = StubServer.start();
        // The sign-in delegate is installed before init and the token is set after it; a test that
        // needs a visitor calls logout on top of this.
        LoginManager2.setDelegate(new CommunitySignIn());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager2.init(activity);
        LoginManager2.setToken("member-ann");
        post = server.part(MootSite.class).communities.get(1).addArticle(4, "Hello world", "ann", "Hello my first post");
        // This single image is why thePostShowsItsTextAndPhoto expects exactly one MootPhoto row.
        post.images.add(new JSONObject().put("url", "/images/one.png").put("width", 640).put("height", 480));
    }

    @After
    public void tearDown() {
        Glink.stop(activity);
        server.stop();
        System.clearProperty("glink.mode");
    }

    private View top() {
        // Screens stack as children of tab_contents, so the last child is the one on top. Null
        // covers both a container not yet inflated and an empty one, so await can poll this before
        // Glink has drawn anything.
        ViewGroup contents = activity.findViewById(R.id.tab_contents);
        return contents == null || contents.getChildCount() == 0 ? null : contents.getChildAt(contents.getChildCount() - 1);
    }

    private MootArticleDetailFragmentView open() throws Exception {
        Glink.startArticle(activity, post.id);
        return shown(false);
    }

    private MootArticleDetailFragmentView shown(boolean replies) throws Exception {
        // The replies screen is told apart from the post screen by getComment() being non-null.
        // The row minimum, more than one for replies and more than four for the post, keeps the
        // wait going until the adapter is filled and not just attached.
        await(() -> top() instanceof MootArticleDetailFragmentView && ((MootArticleDetailFragmentView) top()).getListAdapter() != null
                && (((MootArticleDetailFragmentView) top()).getComment() != null) == replies
                && ((MootArticleDetailFragmentView) top()).getListAdapter().getCount() > (replies ? 1 : 4));
        return (MootArticleDetailFragmentView) top();
    }

    private void comment(MootArticleDetailFragmentView view, String text, int expected) throws Exception {
        ((EditText) view.findViewById(R.id.comment_input)).setText(text);
        view.findViewById(R.id.comment_send).performClick();
        // Waiting on the Comment row count means the method returns only after the list has
        // refreshed from the server; expected is the total after sending, not an increment.
        await(() -> count(view, Comment.class) == expected);
    }

    @Test
    public void thePostShowsItsTextAndPhoto() throws Exception {
        ArticleTalk.write(post, 0, "staff", "Welcome");
        MootArticleDetailFragmentView view = open();
        await(() -> count(view, Comment.class) == 1);

        assertEquals("Hello world", text(rowWith(view, R.id.subject), R.id.subject));
        assertEquals("Hello my first post", text(row(view, MootText.class, 0), R.id.text));
        assertEquals(1, count(view, MootPhoto.class));
        // rowWith takes the first row that has a staff_image slot, which shows the mark hidden,
        // while the comment written as staff shows it.
        assertEquals(View.GONE, rowWith(view, R.id.staff_image).findViewById(R.id.staff_image).getVisibility());
        assertEquals(View.VISIBLE, row(view, Comment.class, 0).findViewById(R.id.staff_image).getVisibility());
    }

    @Test
    public void aPhotoOpensLarge() throws Exception {
        MootArticleDetailFragmentView view = open();

        row(view, MootPhoto.class, 0).findViewById(R.id.post_photo).performClick();
        await(() -> activity.findViewById(R.id.full_image) != null);
        // Four getParent steps climb from the image to the dialog's root view, so this check
        // depends on how deeply the viewer layout nests full_image.
        assertTrue(activity.findViewById(R.id.full_image).getParent().getParent().getParent().getParent()
                instanceof MootMediaViewerDialog);
    }

    @Test
    public void commentsComeByPagesOfTwentyTheEarlierOnTap() throws Exception {
        for (int i = 1; i <= 25; i++) {
            ArticleTalk.write(post, 0, "bob", "comment " + i);
        }
        MootArticleDetailFragmentView view = open();
        // With 25 comments and pages of twenty, the first load holds the latest 20, so the top
        // Comment row is comment 6 (25 - 20 + 1). The more button then adds the five earlier ones,
        // and comment 1 moves to the top.
        await(() -> count(view, Comment.class) == 20);
        assertEquals("comment 6", text(row(view, Comment.class, 0), R.id.contents));

        rowWith(view, R.id.comments_more).findViewById(R.id.comments_more).performClick();
        await(() -> count(view, Comment.class) == 25);
        assertEquals("comment 1", text(row(view, Comment.class, 0), R.id.contents));
    }

    @Test
    public void aWrittenCommentAndReplyShow() throws Exception {
        MootArticleDetailFragmentView view = open();
        comment(view, "Nice game", 1);
        assertEquals("Nice game", text(row(view, Comment.class, 0), R.id.contents));
        assertEquals("1", text(rowWith(view, R.id.comments_count), R.id.comments_count));

        // Tapping reply pushes a second MootArticleDetailFragmentView for that comment. There the
        // parent comment is Comment row 0, so the reply sent next makes the count 2 and lands at
        // row 1.
        row(view, Comment.class, 0).findViewById(R.id.reply).performClick();
        MootArticleDetailFragmentView replies = shown(true);
        comment(replies, "Thanks", 2);
        assertEquals("Thanks", text(row(replies, Comment.class, 1), R.id.contents));
        assertEquals(View.VISIBLE, row(replies, Comment.class, 1).findViewById(R.id.reply_bar).getVisibility());

        View root = activity.findViewById(R.id.glink).getRootView();
        // Back is sent as a down and up pair on the root view. The wait then needs the first
        // screen on top again, with the reply listed under it and the count label at 2.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(() -> top() == view && count(view, Comment.class) == 2);
        assertEquals("Thanks", text(row(view, Comment.class, 1), R.id.contents));
        assertEquals("2", text(rowWith(view, R.id.comments_count), R.id.comments_count));
    }

    @Test
    public void aVisitorsCommentIsSentOnceTheySignInAndOnlyTheirOwnIsDeleted() throws Exception {
        ArticleTalk.write(post, 0, "bob", "First");
        // After logout the member is a visitor, so send brings up the sign-in dialog that signIn
        // fills in. The comment reaches the list only once that completes, which makes two
        // comments.
        LoginManager2.logout();
        MootArticleDetailFragmentView view = open();
        await(() -> count(view, Comment.class) == 1);
        ((EditText) view.findViewById(R.id.comment_input)).setText("Nice game");
        view.findViewById(R.id.comment_send).performClick();
        signIn("ann");
        await(() -> count(view, Comment.class) == 2);

        // more_actions shows only on the signed-in member's own comment at row 1 and stays hidden
        // on the other member's row 0.
        assertEquals(View.GONE, row(view, Comment.class, 0).findViewById(R.id.more_actions).getVisibility());
        View delete = row(view, Comment.class, 1).findViewById(R.id.more_actions);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // android.R.id.button1 is the confirm dialog's positive button. The server check
        // afterwards shows that only the own comment was removed.
        await(() -> activity.findViewById(android.R.id.button1) != null);
        activity.findViewById(android.R.id.button1).performClick();
        await(() -> post.comments.size() == 1);
        assertEquals("bob", post.comments.get(0).getString("member"));
    }

    @Test
    public void aLikeCountsOnTheServer() throws Exception {
        MootArticleDetailFragmentView view = open();
        // The like count is read right after open with no wait, so it must already be loaded with
        // the post.
        assertEquals("0", text(rowWith(view, R.id.like_count), R.id.like_count));

        rowWith(view, R.id.like_count).findViewById(R.id.like_count).performClick();
        await(() -> text(rowWith(view, R.id.like_count), R.id.like_count).equals("1"));
        assertEquals(1, ArticleTalk.likes(post));
    }

    @Test
    public void thePostAndACommentTranslateAndBack() throws Exception {
        ArticleTalk.write(post, 0, "bob", "Thanks and welcome");
        MootArticleDetailFragmentView view = open();
        await(() -> count(view, Comment.class) == 1);

        rowWith(view, R.id.article_translate).findViewById(R.id.article_translate).performClick();
        await(() -> "Bonjour monde".equals(text(rowWith(view, R.id.subject), R.id.subject)));
        assertEquals("Bonjour mon premier message", text(row(view, MootText.class, 0), R.id.text));

        assertEquals(View.VISIBLE, row(view, Comment.class, 0).findViewById(R.id.translate).getVisibility());
        row(view, Comment.class, 0).findViewById(R.id.translate).performClick();
        await(() -> text(row(view, Comment.class, 0), R.id.contents).equals("Merci et bienvenue"));
        // The second tap on the comment's translate toggle is checked at once, with no await, so
        // the original text must come back without waiting on a request.
        row(view, Comment.class, 0).findViewById(R.id.translate).performClick();
        assertEquals("Thanks and welcome", text(row(view, Comment.class, 0), R.id.contents));
    }

    @Test
    public void theOwnPostIsDeletedAfterTheConfirm() throws Exception {
        Community lounge = server.part(MootSite.class).communities.get(1);
        MootArticleDetailFragmentView view = open();

        View delete = rowWith(view, R.id.article_delete).findViewById(R.id.article_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        await(() -> activity.findViewById(android.R.id.button1) != null);
        // Before the confirm, the server still holds the post, so the first tap only asked. After
        // the confirm, the wait needs both the post gone from the server and the screen closed.
        assertEquals(post, lounge.article(post.id));
        activity.findViewById(android.R.id.button1).performClick();
        await(() -> lounge.article(post.id) == null && !(top() instanceof MootArticleDetailFragmentView));
        assertNull(lounge.article(post.id));
    }
}
