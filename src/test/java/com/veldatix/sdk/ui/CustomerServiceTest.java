/*
 * Drives the SDK's help screens (issue list, new issue, reply thread, FAQ and notice board) inside
 * the game's activity under Robolectric, against a StubServer whose help part records what
 * arrives. Every test starts from signIn, which starts the server, builds MainActivity and puts a
 * user with uid u1 and a role straight into the SDK session. Screens are DialogFragments found by
 * tag, and view idles the main looper before each lookup. waitFor polls with sleeps and idles so
 * that server answers reach the UI. rotate recreates the activity to check that a screen survives
 * a configuration change.
 */
package com.veldatix.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.veldatix.merge.R;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.config.HelpService;
import com.veldatix.sdk.config.Issue;
import com.veldatix.sdk.payment.entity.RoleInfo;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import mygame.GameHost;
import mygame.JavaFuncs;
import mygame.MainActivity;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A new server is started for each test and stopped in stop, so stored questions and notices
     * do not carry over to the next test.
     */
    private StubServer server;
    /**
     * The server's help part: tests seed notices into it and read back questions keyed by uid and
     * images keyed by issue id plus index.
     */
    private server.HelpService help;
    private Activity activity;
    /**
     * Kept so rotate can recreate the activity; the activity field is re-read from it after each
     * recreate.
     */
    private ActivityController<MainActivity> game;

    /** The game starts the SDK and a user is signed in with a role. */
    @Before
    public void signIn() throws Exception {
        server = GameHost.startServer();
        help = server.part(server.HelpService.class);
        GameHost.forgetInit();
        game = Robolectric.buildActivity(MainActivity.class).setup();
        activity = game.get();
        GameHost.settle();
        SignInResult user = new SignInResult();
        user.setUid("u1");
        user.setRoleInfo(new RoleInfo("s1", "Server 1", "r1", "Hero", "10", "0"));
        // Set directly on the session config, not through the sign-in screens; u1 is the key that
        // help.questions is read with later.
        SdkSession.InstanceHolder.instance.config.signInResult = user;
    }

    @After
    public void stop() {
        // Runs after failing tests too, since @After methods always run.
        server.stop();
    }

    @Test
    public void opensTheIssueList() throws Exception {
        // The issue is created through HelpService rather than the UI, so only the list screen is
        // under test.
        createIssue("Lost items", "My sword is gone");
        openFromProfile(R.id.view_customer_service);
        RecyclerView list = view("CustomerServiceMainFragment", R.id.rv_issues);
        // The list fills only after the server answers, so the test polls rather than asserting at
        // once.
        waitFor(() -> texts(list).contains("Lost items"));
        // A newly created issue is expected to show the status text Solving.
        assertTrue(texts(list).contains("Solving"));
    }

    @Test
    public void submitsAnIssueWithAnImageAndListsIt() throws Exception {
        File picture = folder.newFile("shot.png");
        // Seven bytes in all; the last assertion checks that the server received exactly this
        // length for the first image.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The picker below is expected to find shot.png under this folder, where it is the only
        // file.
        System.setProperty("picture.dir", folder.getRoot().getPath());
        NewIssuesFragment.open(activity, null);
        this.<TextView>view("NewIssuesFragment", R.id.et_title).setText("Cannot pay");
        this.<TextView>view("NewIssuesFragment", R.id.et_content_issues).setText("The shop closes");
        RecyclerView images = view("NewIssuesFragment", R.id.rv_issues_image);
        // Before any picture is chosen the grid holds a single tile, and clicking it starts the
        // picker.
        waitFor(() -> images.getChildCount() == 1);
        images.getChildAt(0).performClick();

        // The fragment starts the picker for a result; that intent is replayed into a real
        // PictureSelectorActivity so the pick goes through the library's own screen.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        click(picker.getWindow().getDecorView(), "shot.png");
        click(picker.getWindow().getDecorView(), "OK");
        // The picker's result is handed back explicitly with receiveResult; afterwards the grid
        // has the picture plus the add tile, so two children.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> images.getChildCount() == 2);

        this.<View>view("NewIssuesFragment", R.id.btn_confirm).performClick();
        // Confirming must close the form and bring back the issue list, which must then show the
        // new title.
        waitFor(() -> fragment("CustomerServiceMainFragment") != null
                && texts(view("CustomerServiceMainFragment", R.id.rv_issues)).contains("Cannot pay"));
        // The first question stored for u1; its first picture is stored under id + "-1", and its 7
        // bytes match what was written above.
        JSONObject stored = help.questions.get("u1").get(0);
        assertEquals("Cannot pay", stored.getString("title"));
        assertEquals(7, help.images.get(stored.getString("id") + "-1").length);
    }

    @Test
    public void refusesAnEmptyTitleOrContent() {
        NewIssuesFragment.open(activity, null);
        idle();
        // Kept across both clicks because the form stays open while validation fails.
        View confirm = view("NewIssuesFragment", R.id.btn_confirm);
        confirm.performClick();
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        this.<TextView>view("NewIssuesFragment", R.id.et_title).setText("Title");
        // Three spaces: content that is only whitespace is refused with the second message.
        this.<TextView>view("NewIssuesFragment", R.id.et_content_issues).setText("   ");
        confirm.performClick();
        assertEquals("Please enter the content", ShadowToast.getTextOfLatestToast());
        idle();
        // Nothing was stored for u1, so both refusals happened before any request.
        assertEquals(null, help.questions.get("u1"));
    }

    @Test
    public void opensAnIssueAndAddsAReply() throws Exception {
        File picture = folder.newFile("crash.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The issue carries one image path so the reply thread has a picture for iv_img1.
        createIssue("Crash", "The game crashes at start", picture.getPath());
        // Opens the list directly instead of going through the profile.
        CustomerServiceMainFragment.launch(activity, null);
        RecyclerView issues = view("CustomerServiceMainFragment", R.id.rv_issues);
        waitFor(() -> texts(issues).contains("Crash"));
        // The first row opens the reply thread, whose first entry is the issue's own content.
        issues.getChildAt(0).performClick();
        waitFor(() -> fragment("CustomerServiceReplyFragment") != null
                && texts(view("CustomerServiceReplyFragment", R.id.rv_reply)).contains("The game crashes at start"));
        // After rotation the reply fragment is rebuilt and must show its entries again.
        rotate();
        waitFor(() -> texts(view("CustomerServiceReplyFragment", R.id.rv_reply)).contains("The game crashes at start"));

        View photo = view("CustomerServiceReplyFragment", R.id.big_photo_view);
        // Tapping the thumbnail shows the full-size overlay, and tapping the overlay hides it.
        this.<View>view("CustomerServiceReplyFragment", R.id.iv_img1).performClick();
        assertEquals(View.VISIBLE, photo.getVisibility());
        photo.performClick();
        assertEquals(View.GONE, photo.getVisibility());

        this.<View>view("CustomerServiceReplyFragment", R.id.btn_new_reply).performClick();
        idle();
        // Rotating while the new-reply form is open checks that the form comes back under its tag.
        rotate();
        this.<TextView>view("NewReplyFragment", R.id.et_content_reply).setText("Still crashing");
        this.<View>view("NewReplyFragment", R.id.btn_confirm).performClick();
        waitFor(() -> fragment("CustomerServiceReplyFragment") != null
                && texts(view("CustomerServiceReplyFragment", R.id.rv_reply)).contains("Still crashing"));
        // The role name Hero set in signIn is shown with the new reply.
        assertTrue(texts(view("CustomerServiceReplyFragment", R.id.rv_reply)).contains("Hero"));
    }

    @Test
    public void listsTheFaqAndOpensAnAnswer() throws Exception {
        openFromProfile(R.id.view_faq);
        RecyclerView faqs = view("FAQFragment", R.id.rv_faq);
        // The server's FAQ list holds two entries.
        waitFor(() -> faqs.getChildCount() == 2);
        assertTrue(texts(faqs).contains("How do I bind an e-mail?"));
        faqs.getChildAt(0).performClick();
        idle();
        rotate();
        WebView answer = view("DisplayWebViewFragment", R.id.webView);
        String url = shadowOf(answer).getLastLoadedUrl();
        // The answer page is loaded by URL from the server: /help/faq/ plus the entry id, here 1
        // for the first row.
        assertEquals(server.address() + "/help/faq/1", url);
        // fetch reads the same URL over HTTP to check the page body, because the shadow WebView
        // renders nothing.
        assertTrue(fetch(url).contains("a code is sent to the address"));
        // A proxy stands in for WebResourceRequest: getUrl returns the tel: Uri and every other
        // method returns a fixed string.
        WebResourceRequest call = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getUrl") ? Uri.parse("tel:5550100") : "a tap on tel:5550100");
        // The client must claim the tel: link, hand it to another activity as data, and keep the
        // page it had loaded.
        assertTrue(shadowOf(answer).getWebViewClient().shouldOverrideUrlLoading(answer, call));
        assertEquals("tel:5550100", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(url, shadowOf(answer).getLastLoadedUrl());
    }

    @Test
    public void listsTheNoticesAndOpensThem() throws Exception {
        openFromProfile(R.id.view_notice_board);
        RecyclerView notices = view("NoticeBoardFragment", R.id.rv_notice_board);
        // The server seeds two notices: the first opens a page, the second an app link.
        waitFor(() -> notices.getChildCount() == 2);
        notices.getChildAt(0).performClick();
        idle();
        String url = shadowOf((android.webkit.WebView) view("DisplayWebViewFragment", R.id.webView)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("closed from 02:00 to 04:00"));
        // Confirm closes the page view and returns to the board, so the second row can be clicked.
        this.<View>view("DisplayWebViewFragment", R.id.btn_confirm).performClick();
        idle();
        notices.getChildAt(1).performClick();
        // A notice with an external link starts an activity whose data is that link.
        assertEquals("twitter://user?user_id=1001", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNoticeLinkThatNoAppOpensLeavesTheBoardOpen() throws Exception {
        // A third notice of type 2 with an https link is added to the server's two, so it lands at
        // index 2.
        help.notices.put(new JSONObject().put("type", "2").put("title", "Our shop")
                .put("externalLink", "https://shop.veldatix.test/"));
        // With activity checking on, starting an activity that nothing resolves fails, and nothing
        // here resolves this link.
        shadowOf(activity.getApplication()).checkActivities(true);
        openFromProfile(R.id.view_notice_board);
        RecyclerView notices = view("NoticeBoardFragment", R.id.rv_notice_board);
        waitFor(() -> notices.getChildCount() == 3);
        notices.getChildAt(2).performClick();
        idle();
        // The board dialog must still be showing after the failed launch.
        assertTrue(fragment("NoticeBoardFragment").getDialog().isShowing());
    }

    @Test
    public void textBeyondAsciiArrivesAsTyped() throws Exception {
        // The envelope's code is expected to be 1, and the stored title must match exactly, so the
        // non-ASCII letters and the backslash survive the round trip.
        assertEquals(1, createIssue("Übung \\ 練習", "内容").state.getInt("code"));
        assertEquals("Übung \\ 練習", help.questions.get("u1").get(0).getString("title"));
    }

    /**
     * Posts an issue straight through HelpService as the session user; images are file paths, and
     * there are none when the varargs are empty.
     */
    private com.veldatix.sdk.net.ResponseEnvelope createIssue(String title, String content, String... images) {
        Issue issue = new Issue();
        issue.title = title;
        issue.content = content;
        issue.images = java.util.Arrays.asList(images);
        return HelpService.createIssue(issue);
    }

    /**
     * Opens the profile the way the game does, with a role JSON, then clicks the given entry on
     * it.
     */
    private void openFromProfile(int entry) {
        JavaFuncs.onShowProfile("{\"zoneid\":\"s1\",\"zonename\":\"Server 1\",\"roleid\":\"r1\","
                + "\"rolename\":\"Hero\",\"rolelevel\":\"10\",\"vip\":\"0\"}");
        this.<View>view("ProfileFragment", entry).performClick();
    }

    /** The device turns: the game's activity is made again, and with it the dialog on top. */
    private void rotate() {
        game.recreate();
        // recreate builds a new instance, and fragment lookups go through this field, so it is
        // re-read here.
        activity = game.get();
        idle();
    }

    private DialogFragment fragment(String tag) {
        // Looks in the platform FragmentManager by tag; the result is null when no fragment has
        // that tag.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String tag, int id) {
        idle();
        DialogFragment fragment = fragment(tag);
        assertNotNull(tag, fragment);
        return (T) fragment.getDialog().findViewById(id);
    }

    /**
     * Collects the text of visible TextViews depth-first, including subclasses such as Button and
     * EditText; a hidden TextView adds nothing, and a RecyclerView gives only the rows it has laid
     * out.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Clicks every TextView under root whose text equals text exactly, not only the first one
     * found.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                click(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static String fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // The whole body is read and decoded as UTF-8.
            return new String(StubServer.readAll(in), "UTF-8");
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so posted UI work finishes before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 polls 20 ms apart, about 30 s, idling between checks so callbacks posted by
        // background responses run; the final assert fails the test if the condition never held.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
