/*
 * Runs the game's login through the SDK's sign-in screens and checks what reaches the StubServer's
 * UserService part and what the game learns through JavaFuncs. setUp clears the saved sign-in,
 * marks the terms as seen and sets VeldaTixSDKBase.hasInitialized back to false by reflection.
 * Tests that need the terms or a saved account change that state before calling start. start
 * builds MainActivity, settles, calls JavaFuncs.login and settles again, so the first sign-in
 * screen is up. userData reads the uid the game sees, which stays empty until a sign-in succeeds.
 */
package com.veldatix.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.veldatix.merge.R;
import com.veldatix.sdk.VeldaTixSDK;
import com.veldatix.sdk.VeldaTixSDKBase;
import com.veldatix.sdk.account.AccountPair;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.utils.PasswordUtils;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.UserService;

/**
 * The game's login and logout through the sign-in screens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends GameScreens {
    private StubServer server;
    /**
     * Tests register accounts here and read back sent codes and stored passwords.
     */
    private UserService users;

    @Before
    public void setUp() throws Exception {
        server = GameHost.startServer();
        users = server.part(UserService.class);
        SdkSession session = SdkSession.InstanceHolder.instance;
        CommonUtils.putLoginInfo(RuntimeEnvironment.getApplication(), "key_sign_in_treatment_first_open", false);
        session.config.signInResult = null;
        session.config.lastAccount = new AccountPair();
        Field initialized = VeldaTixSDKBase.class.getDeclaredField("hasInitialized");
        initialized.setAccessible(true);
        // The SDK instance is shared between tests, so its flag is set back to false here and each
        // start runs against a fresh state.
        initialized.set(VeldaTixSDK.getInstance(), false);
        JavaFuncs.isLogout = false;
        // The game-side logout flag and user id are static, so they are reset as well.
        JavaFuncs.userId = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * login is called only after the activity is set up and settled, and it is settled again so
     * the first screen is showing when start returns.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameHost.settle();
        JavaFuncs.login();
        GameHost.settle();
    }

    private String userData(String key) throws Exception {
        // Reads a key from the JSON the SDK reports to the game; uid is an empty string while no
        // one is signed in.
        return new JSONObject(JavaFuncs.getUserData()).getString(key);
    }

    /**
     * Asserts the code-sent toast and returns the code the server stored, so callers can type it.
     */
    private String requestCode(String email) {
        type("et_email", email);
        tap("btn_request_auth_code");
        assertEquals(activity.getString(R.string.com_veldatix_sdk_toast_sent_auth_code),
                ShadowToast.getTextOfLatestToast());
        return users.codes.get(email);
    }

    @Test
    public void theFirstOpenShowsTheTermsThenTheSignInMethods() {
        // true marks a first open, so the terms screen comes before the sign-in methods.
        CommonUtils.putLoginInfo(RuntimeEnvironment.getApplication(), "key_sign_in_treatment_first_open", true);
        start();
        assertTrue(shown() instanceof SignInTreatyFragment);
        assertTrue(((TextView) view("tv_user_treaty")).getText().toString().contains("User agreement"));
        ((CheckBox) view("checkbox_user_treaty")).setChecked(true);
        ((CheckBox) view("checkbox_privacy_policy")).setChecked(true);
        // Checking both boxes is enough to move on, with no button, and it clears the first-open
        // flag.
        GameHost.settle();
        assertTrue(shown() instanceof SignInMainFragment);
        assertFalse(CommonUtils.getFlag(activity, "key_sign_in_treatment_first_open", true));
    }

    @Test
    public void refusingTheTermsEndsTheLoginWithAFailure() {
        CommonUtils.putLoginInfo(RuntimeEnvironment.getApplication(), "key_sign_in_treatment_first_open", true);
        start();
        tap("btn_disagreed");
        assertEquals(View.VISIBLE, view("content_disagreed").getVisibility());
        tap("btn_confirm");
        // Refusing closes every screen and leaves the first-open flag set, so the terms come back
        // at the next start.
        assertNull(shown());
        assertTrue(CommonUtils.getFlag(RuntimeEnvironment.getApplication(), "key_sign_in_treatment_first_open", true));
    }

    @Test
    public void theFormsRefuseBadInputBeforeAnyRequest() throws Exception {
        start();
        // An address without a valid format is refused with the e-mail format message even though
        // the password is valid.
        signInWithEmail("not-an-e-mail", "secret1");
        assertEquals(activity.getString(R.string.com_veldatix_sdk_toast_email_format_error),
                ShadowToast.getTextOfLatestToast());
        type("et_email", "ann@mail.test");
        type("et_password", "");
        tap("btn_sign_in");
        assertEquals(activity.getString(R.string.com_veldatix_sdk_toast_password_format_error),
                ShadowToast.getTextOfLatestToast());
        tap("tv_register");
        type("et_email", "ann@mail.test");
        type("et_auth_code", "");
        tap("btn_start_verifying");
        assertEquals(activity.getString(R.string.com_veldatix_sdk_toast_input_auth_code),
                ShadowToast.getTextOfLatestToast());
        // No request left the client: no code was sent and no account was created.
        assertTrue(users.codes.isEmpty());
        assertTrue(users.accounts.isEmpty());
    }

    @Test
    public void registersAnEmailAccountWithTheMailedCodeAndSignsIn() throws Exception {
        start();
        tap("view_sign_in_email");
        tap("tv_register");
        assertTrue(shown() instanceof EmailRegisterFragment);
        String code = requestCode("new@mail.test");
        // The ternary picks a code that always differs from the real one.
        type("et_auth_code", "000000".equals(code) ? "111111" : "000000");
        tap("btn_start_verifying");
        assertEquals("The code is wrong.", ShadowToast.getTextOfLatestToast());
        type("et_auth_code", code);
        tap("btn_start_verifying");
        // The right code reveals the password panel on the same screen.
        assertEquals(View.VISIBLE, view("content_password_input").getVisibility());
        type("et_password", "secret1");
        type("et_password_confirm", "secret1");
        tap("btn_submit");

        UserService.Account account = users.byEmail("new@mail.test");
        assertEquals(PasswordUtils.encrypt("secret1"), account.password);
        // The game's uid is the sid the server assigned to the new account.
        assertEquals(account.sid, userData("uid"));
        assertNull(shown());
    }

    @Test
    public void signsInWithAnEmailAccount() throws Exception {
        UserService.Account account = users.register("ann@mail.test", PasswordUtils.encrypt("secret1"));
        start();
        signInWithEmail("ann@mail.test", "secret1");
        assertEquals(account.sid, userData("uid"));
        LoginSession session = SdkSession.InstanceHolder.instance.loginSession;
        assertEquals(SignInResult.TYPE_ACCOUNT.EMAIL, session.signInResult.accountType);
        // The saved login type lets a later start open the automatic e-mail sign-in, which the
        // countdown tests depend on.
        assertEquals("email", CommonUtils.getPreference(activity, "loginType"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        users.register("ann@mail.test", PasswordUtils.encrypt("secret1"));
        start();
        signInWithEmail("ann@mail.test", "secret2");
        assertEquals("The e-mail or the password is wrong.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof EmailSignInMainFragment);
        assertEquals(View.VISIBLE, view("content").getVisibility());
        // The form stays open with its content shown, and the game has no uid.
        assertEquals("", userData("uid"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheMailedCodeAndTheNewOneSignsIn() throws Exception {
        UserService.Account account = users.register("ann@mail.test", PasswordUtils.encrypt("secret1"));
        start();
        tap("view_sign_in_email");
        tap("tv_reset_password");
        String code = requestCode("ann@mail.test");
        type("et_auth_code", code);
        tap("btn_start_verifying");
        type("et_new_password", "secret9");
        type("et_new_password_confirm", "secret9");
        tap("btn_submit");

        assertEquals(PasswordUtils.encrypt("secret9"), account.password);
        assertEquals(account.sid, userData("uid"));
    }

    @Test
    public void theSavedAccountsFillTheListNewestFirstAndCanBeDeleted() throws Exception {
        users.register("bob@mail.test", PasswordUtils.encrypt("secret2"));
        // The first account is only saved locally and is never registered on the server.
        CommonUtils.saveAccount(RuntimeEnvironment.getApplication(), new ArrayList<AccountPair>(), "ann@mail.test", "secret1");
        start();
        signInWithEmail("bob@mail.test", "secret2");
        // Signing in saves the second account locally, and onLogout brings the sign-in screen
        // back.
        JavaFuncs.onLogout();
        GameHost.settle();
        tap("view_sign_in_email");
        EmailSignInMainFragment screen = (EmailSignInMainFragment) shown();
        // The most recently saved account fills the e-mail field and heads the list, and the older
        // one sits at position 1.
        assertEquals("bob@mail.test", ((EditText) view("et_email")).getText().toString());
        tap("iv_arrow_down");
        assertTrue(screen.accountPopup.isShowing());
        assertEquals(2, screen.historyAdapter.getCount());
        View second = screen.historyAdapter.getView(1, null, null);
        assertEquals("ann@mail.test", ((TextView) second.findViewById(
                ResourceUtils.getViewId(activity, "tv_account"))).getText().toString());
        second.findViewById(ResourceUtils.getViewId(activity, "iv_delete")).performClick();
        // Deleting asks for confirmation; the positive button removes the account from the adapter
        // and from storage.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameHost.settle();

        assertEquals(1, screen.historyAdapter.getCount());
        List<AccountPair> stored = CommonUtils.getAccountPairs(activity);
        assertEquals(1, stored.size());
        assertEquals("bob@mail.test", stored.get(0).first);
    }

    @Test
    public void theLastEmailAccountSignsInAfterTheCountdown() throws Exception {
        UserService.Account account = users.register("ann@mail.test", PasswordUtils.encrypt("secret1"));
        CommonUtils.putLoginInfo(RuntimeEnvironment.getApplication(), "loginType", "email");
        CommonUtils.saveAccount(RuntimeEnvironment.getApplication(), new ArrayList<AccountPair>(), "ann@mail.test", "secret1");
        start();
        // A saved e-mail login type and a saved account make start show the automatic sign-in
        // screen instead of the methods.
        assertTrue(shown() instanceof EmailSignInFragment);
        long end = System.currentTimeMillis() + 8000;
        // Settles for up to 8 s, until the countdown signs in and a uid appears.
        while (userData("uid").isEmpty() && System.currentTimeMillis() < end) {
            GameHost.settle();
        }
        assertEquals(account.sid, userData("uid"));
    }

    @Test
    public void theCountdownStopsWhenTheGameCloses() throws Exception {
        users.register("ann@mail.test", PasswordUtils.encrypt("secret1"));
        CommonUtils.putLoginInfo(RuntimeEnvironment.getApplication(), "loginType", "email");
        CommonUtils.saveAccount(RuntimeEnvironment.getApplication(), new ArrayList<AccountPair>(), "ann@mail.test", "secret1");
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        activity = game.get();
        GameHost.settle();
        JavaFuncs.login();
        GameHost.settle();
        assertTrue(shown() instanceof EmailSignInFragment);
        // The activity is torn down while the countdown runs; settling for 7 s afterwards must
        // leave the game without a uid.
        game.pause().stop().destroy();
        long end = System.currentTimeMillis() + 7000;
        while (System.currentTimeMillis() < end) {
            GameHost.settle();
        }
        assertEquals("", userData("uid"));
    }

    @Test
    public void aVisitorSignsInWithTheDevice() throws Exception {
        // A device with Play services has the advertising id that a visitor is known by.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
        start();
        tap("view_sign_in_visitor");
        assertTrue(shown() instanceof VisitorSignInFragment);
        tap("btn_sign_in");

        // The visitor account on the server is keyed by the udid held in the SDK config.
        String udid = SdkSession.InstanceHolder.instance.config.udid;
        UserService.Account account = users.accounts.values().iterator().next();
        assertEquals(udid, account.udid);
        assertEquals(account.sid, userData("uid"));
        assertEquals(SignInResult.TYPE_ACCOUNT.VISITOR,
                SdkSession.InstanceHolder.instance.loginSession.signInResult.accountType);
        assertEquals("visitor", CommonUtils.getPreference(activity, "loginType"));
    }

    @Test
    public void switchingAccountSignsOutShowsTheSignInAndTellsTheGame() throws Exception {
        users.register("ann@mail.test", PasswordUtils.encrypt("secret1"));
        UserService.Account bob = users.register("bob@mail.test", PasswordUtils.encrypt("secret2"));
        start();
        signInWithEmail("ann@mail.test", "secret1");
        ConchJNI.scripts.clear();
        JavaFuncs.onSwitchAccount();
        GameHost.settle();
        // Switching runs a script in the game that sets window.switchAccount and calls its
        // handler, then clears the uid and session and shows the sign-in methods.
        assertTrue(ConchJNI.scripts.contains("window.switchAccount=true;window.gameSwicthAccount.call();"));
        assertEquals("", userData("uid"));
        assertNull(SdkSession.InstanceHolder.instance.loginSession.signInResult);
        assertTrue(shown() instanceof SignInMainFragment);

        signInWithEmail("bob@mail.test", "secret2");
        // A different account can then sign in during the same game session.
        assertEquals(bob.sid, userData("uid"));
    }
}
