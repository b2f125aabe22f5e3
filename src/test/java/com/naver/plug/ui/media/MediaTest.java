/*
 * Opens the plug-in's media tab against a fresh StubServer in either mode, then works the grid and
 * the viewer dialog it opens. openMedia() and openVideos() start home, tap the tab bar and wait
 * with settle until the MediaListAdapter behind findGrid() has data. Photo tests page the grid and
 * open the viewer; video tests reach the lounge viewer's player through openVideo(). Views are
 * reached through fixed child indexes and parent chains, so the tests depend on how the layouts
 * nest. The mode property is set only in lounge runs and cleared in tearDown, so cafe runs leave
 * it unset.
 */
package com.naver.plug.ui.media;

import static mygame.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentManager;
import com.naver.plug.core.LoginManager2;
import com.naver.plug.ui.dialog.MediaViewerDialog;
import com.naver.plug.ui.dialog.MootMediaViewerDialog;
import com.naver.plug.ui.media.list.MediaListAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import community.signin.CommunitySignIn;

import server.CafeSite;
import server.Community;
import server.MootSite;
import server.StubServer;
import server.VideoSite;

/**
 * The media tab of the plug-in as a member opens it, in the cafe and in the lounge: a grid of the
 * community's photos that pages, and the viewer over it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No member token is set here, so these tests run without a signed-in member.
        LoginManager2.setDelegate(new CommunitySignIn());
    }

    @After
    public void tearDown() {
        Glink.stop(activity);
        server.stop();
        System.clearProperty("glink.mode");
    }

    /** Opens the media tab of a community with 30 photos (and the seeded one) and a video. */
    private void openMedia(boolean lounge) throws Exception {
        if (lounge) {
            System.setProperty("glink.mode", "lounge");
        }
        // Each of the 30 new articles carries one image. The grid later reaching 31 items means
        // one more media item was already in the community.
        Community community = (lounge ? server.part(MootSite.class).communities : server.part(CafeSite.class).communities).get(1);
        for (int i = 1; i <= 30; i++) {
            community.addArticle(4, "Shot " + i, "player1", "").images.add(new JSONObject().put("url", "/images/shot" + i + ".png"));
        }
        Glink.startHome(activity);
        // Once the tab bar exists, its third child (index 2) is tapped as the media tab.
        settle(() -> activity.findViewById(R.id.tab_bar) != null);
        ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        settle(() -> grid() != null && grid().getDataSource().getCount() > 0);
    }

    private AllMediaFragmentView findGrid() {
        // Three parent steps climb from the swipe layout to the fragment view, so this cast
        // depends on the layout's nesting.
        return (AllMediaFragmentView) activity.findViewById(R.id.swipe_refresh_layout).getParent().getParent().getParent();
    }

    private MediaListAdapter grid() {
        // Returns null until the swipe layout exists, so settle conditions can call grid() before
        // the tab has shown.
        return activity.findViewById(R.id.swipe_refresh_layout) == null ? null : (MediaListAdapter) findGrid().getListAdapter();
    }

    private void pagesAndViews(boolean lounge) throws Exception {
        openMedia(lounge);
        // The first page holds 20 items. Rendering every row, as scrolling to the end would, makes
        // the adapter ask for the next page, after which all 31 are present (20 + 11).
        assertEquals(20, grid().getDataSource().getCount());
        // The last rows of the grid ask for the next page.
        for (int row = 0; row < grid().getCount(); row++) {
            grid().getView(row, null, findGrid().getListView());
        }
        settle(() -> grid().getDataSource().getCount() == 31);
        assertEquals(31, grid().getDataSource().getCount());

        findGrid().showMedia(0);
        settle(() -> PlugFragmentManager.getInstance().findByTag("com.naver.glink.image-viewer") != null);
        View viewer = PlugFragmentManager.getInstance().findByTag("com.naver.glink.image-viewer");
        assertTrue(viewer.isShown());
        if (lounge) {
            // The image shows; a swipe goes to the next.
            settle(() -> ((ImageView) activity.findViewById(R.id.full_image)).getDrawable() != null);
            assertTrue(((ImageView) activity.findViewById(R.id.full_image)).getDrawable() != null);
            ((ViewPager) activity.findViewById(R.id.viewer_pager)).setCurrentItem(1);
            // After the pager moves to item 1, the dialog's index is 1 and the label shows it
            // one-based, as 2 of 31.
            assertEquals(1, ((MootMediaViewerDialog) viewer).getIndex());
            assertEquals("2 / 31", ((TextView) activity.findViewById(R.id.viewer_index)).getText().toString());
            // The grid under the viewer follows it.
            assertEquals(grid().getDataSource().getMootMedia(1),
                    ((com.naver.plug.ui.media.allmedia.MediaListAdapter) grid()).getCurrentItem());
        } else {
            ((MediaViewerDialog) viewer).page(1);
            // The cafe viewer is moved through its own page call, not a pager, and the grid's
            // selected media follows the same index.
            assertEquals(1, ((MediaViewerDialog) viewer).getIndex());
            assertEquals(grid().getDataSource().getMedia(1), grid().getSelectedMedia());
        }
    }

    /** The lounge's video: the image of its article that names it. */
    private JSONObject video() {
        // The fourth article's first image is the one that carries the lounge video's id.
        return server.part(MootSite.class).communities.get(1).articles.get(3).images.get(0);
    }

    /** Opens the media tab's videos, where the community has one. */
    private void openVideos() throws Exception {
        Glink.startHome(activity);
        settle(() -> activity.findViewById(R.id.tab_bar) != null);
        ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        settle(() -> activity.findViewById(R.id.swipe_refresh_layout) != null);
        // The tab page's first child holds the Photos and Videos radio group two levels down, and
        // the group's second child, Videos, is tapped. cafeVideosAreListedApart reads the same
        // path as a RadioGroup.
        ViewGroup mediaTab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_page)).getChildAt(0);
        ((ViewGroup) ((ViewGroup) mediaTab.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        // A single media item means only the community's video is listed.
        settle(() -> grid() != null && grid().getDataSource().getCount() == 1);
    }

    /** Opens the lounge's viewer at its video, as a member taps it in the media tab's videos. */
    private void openVideo() throws Exception {
        System.setProperty("glink.mode", "lounge");
        openVideos();
        findGrid().showMedia(0);
        settle(() -> activity.findViewById(R.id.video_view) != null);
    }

    @Test
    public void cafeVideosAreListedApart() throws Exception {
        // An image with a videoId added to an existing article gives the cafe its one video.
        server.part(CafeSite.class).communities.get(1).articles.get(3).images
                .add(new JSONObject().put("url", "/images/clip.png").put("videoId", "v9"));
        openVideos();
        assertTrue(grid().getDataSource().getMedia(0).isVideo());
        // Only the shown one of Photos and Videos is selected.
        ViewGroup mediaTab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_page)).getChildAt(0);
        RadioGroup group = (RadioGroup) ((ViewGroup) mediaTab.getChildAt(0)).getChildAt(0);
        assertEquals(false, ((RadioButton) group.getChildAt(0)).isChecked());
        assertEquals(true, ((RadioButton) group.getChildAt(1)).isChecked());
    }

    @Test
    public void aCafeArticlesVideoOpensInTheDevicesPlayer() throws Exception {
        VideoSite videos = server.part(VideoSite.class);
        String videoId = videos.store("clip.mp4", new byte[]{1, 2, 3});
        Community.Article article = server.part(CafeSite.class).communities.get(1).addArticle(4, "My clip", "player1", "Look");
        article.images.add(new JSONObject().put("url", "/images/clip.png").put("videoId", videoId).put("videoUrl", videos.source(videoId)));
        Glink.startArticle(activity, article.id);
        settle(() -> activity.findViewById(R.id.article_comments) != null);
        activity.findViewById(R.id.article_comments).performClick();
        settle(() -> activity.findViewById(R.id.video_log) != null);
        activity.findViewById(R.id.video_log).performClick();
        // The video tap starts another activity, whose data string is the source URL, instead of
        // playing inside the viewer.
        assertEquals(videos.source(videoId), shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    private ShadowVideoView player() {
        // The VideoView is the first child of video_view. It is read through its shadow to see the
        // player's state and URI.
        return shadowOf((VideoView) ((ViewGroup) activity.findViewById(R.id.video_view)).getChildAt(0));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Drags the page on screen down by dy and lets it go. */
    private void drag(int dy) {
        View page = (View) activity.findViewById(R.id.video_view).getParent();
        long now = SystemClock.uptimeMillis();
        // Down at y 100, two moves to half of dy and then all of it, then up at dy. Every event
        // has the same timestamp, so the release comes at the drag's full length.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 2}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}}) {
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, 100 + step[1], 0));
        }
        // Idling the main looper for one second lets any animation started on release finish
        // before the caller checks the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void loungeViewerPlaysAVideo() throws Exception {
        String videoId = video().getString("videoId");
        openVideo();
        // The video opened plays at once; off Wi-Fi, it asks first.
        assertEquals(View.VISIBLE, visibility(R.id.video_data_alert_layout));
        activity.findViewById(R.id.btn_confirm).performClick();
        settle(() -> player().getCurrentVideoState() == ShadowVideoView.START);
        assertEquals(ShadowVideoView.START, player().getCurrentVideoState());
        assertTrue(player().getVideoURIString().endsWith("-clip.mp4"));
        assertEquals(View.GONE, visibility(R.id.video_data_alert_layout));
        // Playing also reports to the video site once; the wait lets that request land before its
        // play count is checked.
        settle(() -> server.part(VideoSite.class).plays(videoId) == 1);
        assertEquals(1, server.part(VideoSite.class).plays(videoId));
    }

    @Test
    public void aPlayingVideoHidesTheHeaderAndThePlayersCloseGoesBackToTheStillImage() throws Exception {
        openVideo();
        activity.findViewById(R.id.btn_confirm).performClick();
        settle(() -> player().getCurrentVideoState() == ShadowVideoView.START);
        assertEquals(View.GONE, visibility(R.id.viewer_header));
        // Once the player is ready, a tap on the video shows its controls.
        player().getOnPreparedListener().onPrepared(null);
        activity.findViewById(R.id.video_view).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.video_controls));

        activity.findViewById(R.id.video_close).performClick();
        assertEquals(ShadowVideoView.STOP, player().getCurrentVideoState());
        assertEquals(View.VISIBLE, visibility(R.id.video_thumb));
        assertEquals(View.VISIBLE, visibility(R.id.viewer_header));
    }

    @Test
    public void aVideoThatIsNotThereShowsItsErrorAndCancelLoadsNothing() throws Exception {
        // Changing videoId on the stored JSON before opening makes the viewer ask for an id the
        // video site does not hold.
        video().put("videoId", "v404");
        openVideo();
        // Cancel on the data alert hides it and leaves the still image. The later thumb tap and
        // confirm start the load that fails.
        activity.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, visibility(R.id.video_data_alert_layout));
        assertEquals(View.VISIBLE, visibility(R.id.video_thumb));

        activity.findViewById(R.id.video_thumb).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();
        settle(() -> visibility(R.id.video_error_view) == View.VISIBLE);
        assertEquals(activity.getString(R.string.unable_load_videos),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        // After the failure the player stays stopped while the error view shows the unable-to-load
        // message.
        assertEquals(ShadowVideoView.STOP, player().getCurrentVideoState());
    }

    @Test
    public void aShortDragPutsThePageBackAndSwallowsTheNextTapALongOneCloses() throws Exception {
        openVideo();
        activity.findViewById(R.id.cancel).performClick();

        // A 60-pixel drag is too short to close, so the viewer stays and the page returns to 0.
        // The first thumb tap after it is swallowed, and only the second brings up the data alert.
        drag(60);
        assertTrue(PlugFragmentManager.getInstance().findByTag("com.naver.glink.image-viewer") != null);
        assertEquals(0f, ((View) activity.findViewById(R.id.video_view).getParent()).getTranslationY(), 0f);
        activity.findViewById(R.id.video_thumb).performClick();
        assertEquals(View.GONE, visibility(R.id.video_data_alert_layout));
        activity.findViewById(R.id.video_thumb).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.video_data_alert_layout));

        // A 300-pixel drag closes the viewer, which removes it from the fragment manager.
        drag(300);
        assertEquals(null, PlugFragmentManager.getInstance().findByTag("com.naver.glink.image-viewer"));
    }

    @Test
    public void cafePhotosPageAndOpenInTheViewer() throws Exception {
        pagesAndViews(false);
    }

    @Test
    public void aSwipeUpClosesTheCafeViewer() throws Exception {
        openMedia(false);
        findGrid().showMedia(1);
        settle(() -> activity.findViewById(R.id.full_image) != null);
        View image = activity.findViewById(R.id.full_image);
        long now = SystemClock.uptimeMillis();
        // Six events 20 ms apart: down at y 400, moves to 340, 280, 220 and 160, then up at 160
        // because Math.min caps i at 4. That makes a 240-pixel upward swipe.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            image.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, 100, 400 - Math.min(i, 4) * 60, 0));
        }
        assertEquals(null, PlugFragmentManager.getInstance().findByTag("com.naver.glink.image-viewer"));
    }

    @Test
    public void loungePhotosPageAndOpenInTheViewer() throws Exception {
        pagesAndViews(true);
    }
}
