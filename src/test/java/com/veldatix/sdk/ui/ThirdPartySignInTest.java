/*
 * Robolectric tests that sign the game in through Google, Facebook and Twitter, then bind those
 * identities to a visitor, against a local server started per test. Each test drives the UI with
 * tap from GameScreens, and answer plays the user on the AccountScreen the app opens for its
 * result. signIn chains opening the login, choosing a provider, answering and logging out, so that
 * repeated calls reuse the methods screen. The SDK session singleton, the JavaFuncs statics and
 * the server's users.accounts and ThirdPartyService.bound maps are shared state that the
 * assertions read or that restart resets.
 */
package com.veldatix.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.utils.ResourceUtils;

import mygame.GameHost;
import mygame.JavaFuncs;
import mygame.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.ThirdPartyService;
import server.UserService;
import signin.AccountScreen;

/**
 * The game's login with Google, Facebook and Twitter accounts through the sign-in stand-ins'
 * screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest extends GameScreens {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StubServer server;
    private UserService users;

    @Before
    public void setUp() throws Exception {
        server = GameHost.startServer();
        // Holds one entry per account the server created; tests count its entries to tell a new
        // account from a reused one.
        users = server.part(UserService.class);
        // Play services (for Google) and the Play Store (the device's advertising id, a visitor's).
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            // Registered through the shadow package manager so that lookups by these package names
            // find the apps.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        // Stored before restart so the game's first start already reads it.
        CommonUtils.putLoginInfo(RuntimeEnvironment.getApplication(), "key_sign_in_treatment_first_open", false);
        restart();
    }

    /** Starts the game anew, and so the SDK. */
    private void restart() throws Exception {
        // The SDK session is one object per process and outlives the activity, so a previous
        // test's sign-in result and forced binding are cleared here.
        SdkSession.InstanceHolder.instance.config.signInResult = null;
        SdkSession.InstanceHolder.instance.config.forceBind = 0;
        GameHost.forgetInit();
        // Resetting these statics makes getUserData report an empty uid until a sign-in succeeds,
        // which the cancel test relies on.
        JavaFuncs.isLogout = false;
        JavaFuncs.userId = "";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle idles the main looper until app threads finish and nothing is due within a
        // second, capped at 20 s, so the SDK's startup work is done before a test taps.
        GameHost.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Answers the stand-in's screen that the app opened: the account, or a cancel when null. */
    private void answer(String account) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Fails unless the app started AccountScreen for a result just before.
        assertEquals(AccountScreen.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<AccountScreen> screen = Robolectric.buildActivity(AccountScreen.class, request.intent).setup();
        // The content view's first child is the form; child 1 is the account field, child 2
        // confirms and child 3 cancels.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        if (account != null) {
            ((EditText) form.getChildAt(1)).setText(account);
        }
        form.getChildAt(account != null ? 2 : 3).performClick();
        // After the click the screen holds its result code and data, which are handed back with
        // the original request intent so the game activity sees the answer.
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen.get()).getResultCode(),
                shadowOf(screen.get()).getResultIntent());
        GameHost.settle();
    }

    /** Signs in at the shown sign-in screen (the game's login opens one), then out again. */
    private String signIn(String entry, String account) throws Exception {
        // After an earlier signIn the logout already shows the methods screen, so only the first
        // call has to open the login.
        if (shown() == null) {
            JavaFuncs.login();
            GameHost.settle();
        }
        tap(entry);
        tap("btn_sign_in");
        answer(account);
        // The uid in the game's user data is the server's sid for the account.
        String sid = new JSONObject(JavaFuncs.getUserData()).getString("uid");
        // Logging out restores the methods screen, so the next call can sign in again.
        JavaFuncs.onLogout();
        GameHost.settle();
        return sid;
    }

    private void assertSameAccountTwice(String entry, String account) throws Exception {
        String first = signIn(entry, account);
        // The first sign-in must have created exactly one account, and its sid is what the game
        // reports.
        assertEquals(1, users.accounts.size());
        assertEquals(users.accounts.values().iterator().next().sid, first);
        assertEquals(first, signIn(entry, account));
        assertNotEquals(first, signIn(entry, account + "0"));
    }

    @Test
    public void signsInWithAGoogleAccountNewFirstThenTheSame() throws Exception {
        assertSameAccountTwice("view_sign_in_google", "ann@gmail.test");
        // The last provider used is kept as the loginType preference.
        assertEquals("google", CommonUtils.getPreference(activity, "loginType"));
    }

    @Test
    public void signsInWithAFacebookAccountNewFirstThenTheSame() throws Exception {
        assertSameAccountTwice("view_sign_in_facebook", "4242");
        assertEquals("facebook", CommonUtils.getPreference(activity, "loginType"));
    }

    @Test
    public void cancellingTheGoogleChooserFailsTheSignInAndShowsTheMethodsAgain() throws Exception {
        JavaFuncs.login();
        GameHost.settle();
        tap("view_sign_in_google");
        tap("btn_sign_in");
        // Passing null clicks the screen's cancel button instead of confirming.
        answer(null);
        assertTrue(shown() instanceof SignInMainFragment);
        // The uid stays at the empty value restart set, and the server created no account.
        assertEquals("", new JSONObject(JavaFuncs.getUserData()).getString("uid"));
        assertTrue(users.accounts.isEmpty());
    }

    @Test
    public void theGamesLogoutSignsOutOfTheProviderUsed() throws Exception {
        JavaFuncs.login();
        GameHost.settle();
        tap("view_sign_in_google");
        tap("btn_sign_in");
        answer("ann@gmail.test");
        // Kept before the logout so that the later assertions check the same session object was
        // cleared.
        LoginSession session = SdkSession.InstanceHolder.instance.loginSession;
        assertEquals(SignInResult.TYPE_ACCOUNT.GOOGLE, session.signInResult.accountType);
        assertTrue(session.isGoogleLoggedIn);
        JavaFuncs.onLogout();
        GameHost.settle();
        assertFalse(session.isGoogleLoggedIn);
        assertTrue(session.signInResult == null);
        assertTrue(shown() instanceof SignInMainFragment);
    }

    @Test
    public void bindsAGoogleAccountToAVisitorOnceTheUserAgreesToTakeItFromItsAccount() throws Exception {
        // Signing in with Google first makes the server hold an account that owns this identity,
        // so the bind below meets a conflict.
        signIn("view_sign_in_google", "ann@gmail.test");
        tap("view_sign_in_visitor");
        tap("btn_sign_in");
        // The visitor's uid is the account the Google identity should end up bound to.
        String visitor = SdkSession.InstanceHolder.instance.loginSession.signInResult.getUid();
        ProfileFragment.showProfile(activity, null);
        GameHost.settle();
        tap("view_bind_google");
        answer("ann@gmail.test");
        ThirdPartyService service = server.part(ThirdPartyService.class);
        // Until the question is answered the identity stays with its first owner.
        assertNotEquals(visitor, service.bound.get("google:ann@gmail.test"));
        // Agreeing opens the provider's screen once more, hence the second answer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.settle();
        answer("ann@gmail.test");
        assertEquals(ResourceUtils.getStringByName(activity, "com_veldatix_sdk_toast_bind_third_party_success"),
                ShadowToast.getTextOfLatestToast());
        assertEquals(visitor, service.bound.get("google:ann@gmail.test"));
    }

    @Test
    public void cancellingTheQuestionLeavesAFacebookAccountWithItsOwnerAndTheNextBindAsksAgain() throws Exception {
        signIn("view_sign_in_facebook", "555");
        tap("view_sign_in_visitor");
        tap("btn_sign_in");
        ProfileFragment.showProfile(activity, null);
        GameHost.settle();
        ThirdPartyService service = server.part(ThirdPartyService.class);
        // Recorded before the bind attempt to show that declining leaves the owner unchanged.
        String owner = service.bound.get("facebook:555");
        tap("view_bind_facebook");
        answer("555");
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameHost.settle();
        tap("view_bind_facebook");
        answer("555");
        assertEquals(owner, service.bound.get("facebook:555"));
        // A new dialog on the second attempt shows that declining is not remembered.
        assertNotEquals(question, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theTwitterCountdownEndsWithTheClosedGame() throws Exception {
        // With Twitter as the last provider, the game's login opens the Twitter sign-in screen
        // directly.
        CommonUtils.putLoginInfo(activity, "loginType", "twitter");
        GameHost.forgetInit();
        // The controller is kept so the activity can be taken through pause, stop and destroy.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        activity = game.get();
        GameHost.settle();
        JavaFuncs.login();
        GameHost.settle();
        assertTrue(shown() instanceof TwitterSignInFragment);
        game.pause().stop().destroy();
        // Seventy rounds of 100 ms give 7 s of real time, with the main looper idled each round so
        // any pending countdown can fire after the destroy.
        for (int i = 0; i < 70; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Nothing was started for a result, so the countdown did not open the provider screen
        // after the game closed.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theLastTwitterAccountSignsInAgainNewFirstThenTheSame() throws Exception {
        // The chooser shows no Twitter entry: the game's login opens it when Twitter was used last.
        CommonUtils.putLoginInfo(activity, "loginType", "twitter");
        // Each pass restarts the game; the stored loginType survives restart, so both passes open
        // the Twitter screen.
        String[] sids = new String[2];
        for (int i = 0; i < 2; i++) {
            restart();
            JavaFuncs.login();
            GameHost.settle();
            assertTrue(shown() instanceof TwitterSignInFragment);
            tap("btn_sign_in");
            answer("ann");
            sids[i] = new JSONObject(JavaFuncs.getUserData()).getString("uid");
        }
        assertEquals(1, users.accounts.size());
        assertEquals(users.accounts.values().iterator().next().sid, sids[0]);
        // The second pass reuses the account the first created, with the same sid.
        assertEquals(sids[0], sids[1]);
        assertEquals("twitter", CommonUtils.getPreference(activity, "loginType"));
    }
}
