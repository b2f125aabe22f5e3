package com.naver.plug.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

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

import java.time.Duration;
import java.util.concurrent.Callable;

import community.signin.CommunitySignIn;

import server.CafeSite;
import server.Community;
import server.MootSite;
import server.StubServer;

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
        LoginManager2.setDelegate(new CommunitySignIn());
    }

    @After
    public void tearDown() {
        Glink.stop(activity);
        server.stop();
        System.clearProperty("glink.mode");
    }

    private static void settle(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Opens the media tab of a community with 30 photos (and the seeded one) and a video. */
    private void openMedia(boolean lounge) throws Exception {
        if (lounge) {
            System.setProperty("glink.mode", "lounge");
        }
        Community community = (lounge ? server.part(MootSite.class).communities : server.part(CafeSite.class).communities).get(1);
        for (int i = 1; i <= 30; i++) {
            community.addArticle(4, "Shot " + i, "player1", "").images.add(new JSONObject().put("url", "/images/shot" + i + ".png"));
        }
        Glink.startHome(activity);
        settle(() -> activity.findViewById(R.id.tab_bar) != null);
        ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        settle(() -> grid() != null && grid().getDataSource().getCount() > 0);
    }

    private AllMediaFragmentView findGrid() {
        return (AllMediaFragmentView) activity.findViewById(R.id.swipe_refresh_layout).getParent().getParent().getParent();
    }

    private MediaListAdapter grid() {
        return activity.findViewById(R.id.swipe_refresh_layout) == null ? null : (MediaListAdapter) findGrid().getListAdapter();
    }

    private void pagesAndViews(boolean lounge) throws Exception {
        openMedia(lounge);
        assertEquals(20, grid().getDataSource().getCount());
        // The last rows of the grid ask for the next page.
        for (int row = 0; row < grid().getCount(); row++) {
            grid().getView(row, null, findGrid().getListView());
        }
        settle(() -> grid().getDataSource().getCount() == 31);
        assertEquals(31, grid().getDataSource().getCount());

        findGrid().showMedia(0);
        settle(() -> PlugFragmentManager.getInstance().findByTag("com.naver.glink.image-viewer") != null);
        MediaViewerDialog viewer = (MediaViewerDialog) PlugFragmentManager.getInstance().findByTag("com.naver.glink.image-viewer");
        assertTrue(viewer.isShown());
        viewer.page(1);
        assertEquals(1, viewer.getIndex());
    }

    /** Uploads a video through the video host's API, as the write screen does; its id. */
    private String uploadVideo(byte[] video) throws Exception {
        String id = new JSONObject(post("start", "fileSize=" + video.length + "&fileName=clip.mp4", null)).getString("uploadId");
        post("chunk", "uploadId=" + id + "&chunkNum=1&chunkSize=" + video.length, video);
        post("complete", "uploadId=" + id + "&chunkInfo=" + java.net.URLEncoder.encode("[{\"chunkNum\":1,\"chunkSize\":" + video.length + "}]", "UTF-8"), null);
        post("finish", "uploadId=" + id + "&fileName=clip.mp4", null);
        return id;
    }

    private String post(String step, String query, byte[] chunk) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                server.address() + "/video/upload/" + step + "?" + query).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (java.io.OutputStream out = connection.getOutputStream()) {
            if (chunk != null) {
                out.write("--b\r\nContent-Disposition: form-data; name=\"chunk\"; filename=\"c\"\r\n\r\n".getBytes("UTF-8"));
                out.write(chunk);
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write("--b--\r\n".getBytes("UTF-8"));
        }
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void loungeViewerPlaysAVideo() throws Exception {
        System.setProperty("glink.mode", "lounge");
        String videoId = uploadVideo(new byte[]{1, 2, 3, 4});
        server.part(MootSite.class).communities.get(1).articles.get(3).images
                .add(new JSONObject().put("url", "/images/clip.png").put("videoId", videoId));
        Glink.startHome(activity);
        settle(() -> activity.findViewById(R.id.tab_bar) != null);
        ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        settle(() -> activity.findViewById(R.id.swipe_refresh_layout) != null);
        ViewGroup mediaTab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_page)).getChildAt(0);
        ((ViewGroup) ((ViewGroup) mediaTab.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        settle(() -> grid() != null && grid().getDataSource().getCount() == 1);
        findGrid().showMedia(0);
        settle(() -> PlugFragmentManager.getInstance().findByTag("com.naver.glink.image-viewer") != null);
        MootMediaViewerDialog viewer = (MootMediaViewerDialog) PlugFragmentManager.getInstance().findByTag("com.naver.glink.image-viewer");
        ((ViewGroup) viewer).getChildAt(((ViewGroup) viewer).getChildCount() - 1).performClick();
        settle(() -> shadowOf(viewer.getVideoView()).getVideoURIString() != null);
        assertTrue(shadowOf(viewer.getVideoView()).getVideoURIString().endsWith("clip.mp4"));
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(viewer.getVideoView()).getCurrentVideoState());
    }

    @Test
    public void cafePhotosPageAndOpenInTheViewer() throws Exception {
        pagesAndViews(false);
    }

    @Test
    public void loungePhotosPageAndOpenInTheViewer() throws Exception {
        pagesAndViews(true);
    }
}
