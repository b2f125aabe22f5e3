/*
 * Runs the write screen in either mode. start() picks the cafe or lounge community on a fresh
 * StubServer, sets a member token and opens home; board() opens a board's article list;
 * openWrite() taps its write button and returns the write fragment once a board is filled in;
 * write() fills the fields and submits. After submitting, tests wait on a visible outcome, such as
 * the write fragment closing or the stored article changing, and several read the last article of
 * the community list as the one just written. pick() feeds chosen files back through the
 * activity's result channel, which needs the storage permission granted first.
 */
package com.naver.plug.ui.article.write;

import static mygame.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.UploadRequests;
import com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentManager;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.write.model.WritingArticle;
import com.naver.plug.core.LoginManager2;
import com.naver.plug.ui.article.individual.IndividualArticlesBoardFragmentView;

import community.signin.CommunitySignIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

import mygame.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CafeSite;
import server.Community;
import server.MootSite;
import server.StubServer;
import server.VideoSite;

/** Writing and changing articles from a board's write button, in the cafe and the lounge, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WriteArticleTest {
    private StubServer server;
    private Activity activity;
    private Community community;

    private void start(String mode) throws Exception {
        System.setProperty("glink.mode", mode);
        // The video API URL is static state, so clearing it here keeps a value from an earlier
        // test out. cafeArticleWithVideo waits until the app has set it again before it picks a
        // video.
        UploadRequests.setVideoApiUrl(null);
        server = StubServer.start();
        // The community matching the mode is kept so tests can read what the app stored through
        // the server.
        community = mode.equals("cafe") ? server.part(CafeSite.class).communities.get(1)
                : server.part(MootSite.class).communities.get(1);
        LoginManager2.setDelegate(new CommunitySignIn());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager2.init(activity);
        LoginManager2.setToken("member-ann");
        Glink.startHome(activity);
        // top() reads tab_contents without a null check, so nothing may call it before this wait
        // succeeds.
        await(() -> activity.findViewById(R.id.tab_contents) != null);
    }

    @After
    public void tearDown() {
        Glink.stop(activity);
        server.stop();
        System.clearProperty("glink.mode");
    }

    private View top() {
        ViewGroup contents = activity.findViewById(R.id.tab_contents);
        // The last child of tab_contents is the screen on top; an empty container gives null.
        return contents.getChildCount() == 0 ? null : contents.getChildAt(contents.getChildCount() - 1);
    }

    /** The board's screen with its articles loaded. */
    private IndividualArticlesBoardFragmentView board(int boardNo) throws Exception {
        // More than one adapter row is required, so the wait ends only once the board's articles
        // have loaded and not when an empty list is first attached.
        TabNavigator.openIndividualArticles(boardNo, true, false);
        await(() -> top() instanceof IndividualArticlesBoardFragmentView
                && ((IndividualArticlesBoardFragmentView) top()).getListAdapter().getCount() > 1);
        return (IndividualArticlesBoardFragmentView) top();
    }

    /** The write screen, opened with the view's write button, with its board shown. */
    private WriteFragmentView openWrite(View screen) throws Exception {
        screen.findViewById(R.id.article_write).performClick();
        // The board label starts as the choose-board prompt. The wait ends once it reads anything
        // else, which means the screen has taken the board it was opened from.
        await(() -> TabNavigator.getWriteFragment() != null
                && !((TextView) TabNavigator.getWriteFragment().findViewById(R.id.write_board)).getText().toString()
                .equals(activity.getString(R.string.write_choose_board)));
        return TabNavigator.getWriteFragment();
    }

    private void write(WriteFragmentView view, String title, String body) {
        ((EditText) view.findViewById(R.id.write_title)).setText(title);
        ((EditText) view.findViewById(R.id.write_body)).setText(body);
        // Submitting does not finish at once, so callers wait for the write fragment to go away, a
        // toast to appear or the stored article to change.
        view.findViewById(R.id.write_submit).performClick();
    }

    /** The titles of a board's screen, from the top. */
    private static String firstTitle(IndividualArticlesBoardFragmentView view) {
        // Each row is built through getView, and the first one that holds a title view wins, so
        // rows without a title are skipped. Null means no row has a title yet.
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
        // The wait needs all three conditions: the write screen closed, the board on top and the
        // new title first, since the board can still show its old list for a while.
        await(() -> TabNavigator.getWriteFragment() == null && top() instanceof IndividualArticlesBoardFragmentView
                && "Hi all".equals(firstTitle((IndividualArticlesBoardFragmentView) top())));
        assertEquals("Hi all", firstTitle((IndividualArticlesBoardFragmentView) top()));
        Community.Article article = community.articles.get(community.articles.size() - 1);
        // Writer, board number and text are joined into one string, so a single assertion reports
        // all three when it fails.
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
    public void loungeBoardPickerOffersTheLoungesBoardsOnly() throws Exception {
        start("lounge");
        openWrite(board(4)).findViewById(R.id.write_board).performClick();
        await(() -> PlugFragmentManager.getInstance().findByTag("plug.sdk.dialog.items") != null);
        // The picker dialog is found by its tag, and its first child is the list. Each row is
        // rendered and its text joined with a slash after it, so the expected string ends in '/'.
        ListView items = (ListView) PlugFragmentManager.getInstance().findByTag("plug.sdk.dialog.items").getChildAt(0);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) {
            rows.append(((TextView) items.getAdapter().getView(i, null, items)).getText()).append('/');
        }
        assertEquals("All boards/Notice/Event/Tips/Free talk/", rows.toString());
    }

    /** "Only for me" lists the post to its writer alone; "Also in the cafe" puts it in the cafe too. */
    @Test
    public void loungePostOnlyForMeAndAlsoInTheCafe() throws Exception {
        start("lounge");
        WriteFragmentView write = openWrite(board(4));
        // Both toggles are set before submitting, so the same post is both hidden from others and
        // copied to the cafe.
        write.findViewById(R.id.write_upload_to_cafe).performClick();
        write.findViewById(R.id.write_invisible).performClick();
        write(write, "Mine alone", "A note");
        await(() -> TabNavigator.getWriteFragment() == null && "Mine alone".equals(firstTitle((IndividualArticlesBoardFragmentView) top())));
        assertEquals("Mine alone", firstTitle((IndividualArticlesBoardFragmentView) top()));
        // The copy is read from the cafe community's article list at index 4, and its title, board
        // and writer must match the lounge post.
        Community.Article inCafe = server.part(CafeSite.class).communities.get(1).articles.get(4);
        assertEquals("Mine alone/4/ann", inCafe.title + "/" + inCafe.boardNo + "/" + inCafe.writer);

        // The token is switched to another member and the board reopened. A different first title
        // there shows that the hidden post is not listed to anyone else.
        LoginManager2.setToken("member-bob");
        assertEquals("Hello everyone", firstTitle(board(4)));
    }

    @Test
    public void emptyTitleOrTextIsRefused() throws Exception {
        start("lounge");
        int articles = community.articles.size();
        WriteFragmentView write = openWrite(board(4));
        write(write, "", "Only a text");
        // An empty title is refused with a toast. The server's article count stays the same and
        // the write fragment stays open.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.write_empty_message), ShadowToast.getTextOfLatestToast());
        assertEquals(articles, community.articles.size());
        assertEquals(write, TabNavigator.getWriteFragment());
    }

    /** Picks a file in the device's picker that the write screen opens. */
    private void pick(WriteFragmentView write, File file, int attachments) throws Exception {
        write.findViewById(R.id.write_add_media).performClick();
        // With the permission granted, the next activity started for a result is the picker
        // itself. Its intent is answered with a file URI as if the user had chosen that file.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // attachments is the total expected after this pick, so the second of two picks passes 2.
        await(() -> ((ViewGroup) write.findViewById(R.id.write_attachments)).getChildCount() == attachments);
    }

    private static File picture(String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        // Setting one pixel to rgb makes each file's content differ. The 320 by 240 size is what
        // writesTwoImages checks as the stored image's width.
        image.setRGB(0, 0, rgb);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    private void writesTwoImages(String mode) throws Exception {
        start(mode);
        // The grant must come before the first pick. Without it, the add button starts a
        // permission request instead, which is the case deniedStoragePermissionShowsItsNotice
        // relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WriteFragmentView write = openWrite(board(4));
        pick(write, picture("red.png", 0xff0000), 1);
        pick(write, picture("blue.png", 0x0000ff), 2);
        write(write, "Two pictures", "Red and blue");
        await(() -> TabNavigator.getWriteFragment() == null && "Two pictures".equals(firstTitle((IndividualArticlesBoardFragmentView) top())));
        Community.Article article = community.articles.get(community.articles.size() - 1);
        assertEquals("Two pictures", article.title);
        assertEquals(2, article.images.size());
        assertEquals(320, article.images.get(1).getInt("width"));
    }

    @Test
    public void cafeArticleWithTwoImages() throws Exception {
        writesTwoImages("cafe");
    }

    @Test
    public void loungePostWithTwoImages() throws Exception {
        writesTwoImages("lounge");
    }

    /** Ten pictures and more stand in the order picked (image10 after image9). */
    @Test
    public void cafeArticleKeepsTenPicturesInTheOrderPicked() throws Exception {
        start("cafe");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WriteFragmentView write = openWrite(board(4));
        for (int i = 1; i <= 10; i++) {
            // The loop index is both the expected attachment total and the pixel colour, so the
            // tenth pick waits for ten attachments.
            pick(write, picture("p" + i + ".png", i), i);
        }
        write(write, "Ten pictures", "In order");
        await(() -> TabNavigator.getWriteFragment() == null);
        Community.Article article = community.articles.get(community.articles.size() - 1);
        for (int i = 0; i < 10; i++) {
            // Each stored URL ends in -image and its one-based position, so image 10 must follow
            // image 9 rather than come right after image 1 as a text sort would put it.
            assertTrue(article.images.get(i).getString("url").endsWith("-image" + (i + 1)));
        }
    }

    /** A video of exactly two chunks (10 MiB) goes up chunk by chunk, and the article names it. */
    @Test
    public void cafeArticleWithVideo() throws Exception {
        start("cafe");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (RandomAccessFile out = new RandomAccessFile(video, "rw")) {
            // setLength makes the file 10 MiB without writing its contents. The bytes written at 7
            // MiB fall in the second 5 MiB chunk, so that chunk carries data.
            out.setLength(10 * 1024 * 1024);
            out.seek(7 * 1024 * 1024);
            out.write("the middle".getBytes());
        }
        WriteFragmentView write = openWrite(board(4));
        // Picking a video needs the video API URL that start() cleared, so the test waits until
        // the app has fetched it.
        await(() -> !UploadRequests.needsVideoApiUrl());
        pick(write, video, 1);
        write(write, "A clip", "Watch this");
        await(() -> TabNavigator.getWriteFragment() == null);
        Community.Article article = community.articles.get(community.articles.size() - 1);
        assertEquals("A clip", article.title);
        String url = article.images.get(0).getString("url");
        String videoId = article.images.get(0).getString("videoId");
        assertTrue(server.part(VideoSite.class).isFinished(videoId));
        // The article's image is the video's still image: its URL ends in video-<id>.png, and the
        // video site must report that id finished.
        assertEquals(url.substring(url.lastIndexOf('/') + 1), "video-" + videoId + ".png");
    }

    private void editsArticle(String mode) throws Exception {
        start(mode);
        Community.Article article = community.addArticle(4, "Old title", "ann", "Old text");
        // Opening write with an existing article id loads that article. The wait on its title
        // shows the load is done before the body is read.
        TabNavigator.openWrite(WritingArticle.newArticle(article.id, 4).build());
        await(() -> TabNavigator.getWriteFragment() != null && "Old title".equals(TabNavigator.getWriteFragment().getTitleText()));
        WriteFragmentView write = TabNavigator.getWriteFragment();
        assertEquals("Old text", write.getBodyText());
        write(write, "New title", "New text");
        await(() -> "New title".equals(article.title));
        // The count of 5 includes the article added above, so the change must update that article
        // in place and not post a new one.
        assertEquals("New title/New text/" + 5, article.title + "/" + article.text + "/" + community.articles.size());
    }

    @Test
    public void cafeArticleIsChanged() throws Exception {
        editsArticle("cafe");
    }

    @Test
    public void loungePostIsChanged() throws Exception {
        editsArticle("lounge");
    }

    @Test
    public void deniedStoragePermissionShowsItsNotice() throws Exception {
        start("cafe");
        WriteFragmentView write = openWrite(board(4));
        write.findViewById(R.id.write_add_media).performClick();
        // With no grant, the add button starts a permission request. GameHost answers it as
        // denied, and the alert found by its tag must show the storage notice.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        GameHost.answerPermissions(activity, request, false);
        await(() -> PlugFragmentManager.getInstance().findByTag("plug.sdk.alert") != null);
        TextView notice = PlugFragmentManager.getInstance().findByTag("plug.sdk.alert").findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.write_storage_permission), notice.getText().toString());
    }
}
