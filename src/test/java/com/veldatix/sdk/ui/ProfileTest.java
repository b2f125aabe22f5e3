/*
 * Drives the profile screen the game opens, and the password and e-mail screens behind it, against
 * a StubServer whose UserService part keeps accounts and the codes it sends. setUp clears the
 * saved sign-in, marks the terms as already seen, builds MainActivity and calls JavaFuncs.login so
 * the sign-in screen is up. Each test then signs in through the UI before opening the profile.
 * Assertions check both the screens and the account the server stored.
 */
package com.veldatix.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.veldatix.sdk.account.AccountPair;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.utils.PasswordUtils;

import java.util.List;

import layaair.game.browser.ConchJNI;
import mygame.GameHost;
import mygame.JavaFuncs;
import mygame.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.UserService;

/**
 * The user centre that the game opens (message 8), and the password and e-mail screens it leads
 * to, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends GameScreens {
    private StubServer server;
    /**
     * Tests register accounts here and read back codes, passwords and e-mails.
     */
    private UserService users;

    @Before
    public void setUp() throws Exception {
        server = GameHost.startServer();
        users = server.part(UserService.class);
        // false marks this as not a first open, so login skips the terms and shows the sign-in
        // methods.
        CommonUtils.putLoginInfo(RuntimeEnvironment.getApplication(), "key_sign_in_treatment_first_open", false);
        SdkSession.InstanceHolder.instance.config.signInResult = null;
        // No saved sign-in or last account carries over from another test.
        SdkSession.InstanceHolder.instance.config.lastAccount = new AccountPair();
        // A device with Play services has the advertising id that a visitor is known by.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
        GameHost.forgetInit();
        JavaFuncs.isLogout = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameHost.settle();
        JavaFuncs.login();
        GameHost.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private UserService.Account signInAsVisitor() {
        tap("view_sign_in_visitor");
        tap("btn_sign_in");
        // No account is registered before this in the tests that call it, so the first and only
        // account is the visitor.
        return users.accounts.values().iterator().next();
    }

    private void openProfile() {
        JavaFuncs.onShowProfile("{\"zoneid\":\"s1\",\"zonename\":\"Server 1\",\"roleid\":\"r1\","
                + "\"rolename\":\"Hero\",\"rolelevel\":\"10\",\"vip\":\"0\"}");
        GameHost.settle();
    }

    /** Asks for a code for the e-mail in the form and types it. */
    private void enterCode(String email) {
        type("et_email", email);
        tap("btn_request_auth_code");
        // The code is read from what the server stored for that address.
        type("et_auth_code", users.codes.get(email));
    }

    @Test
    public void theProfileShowsTheUserTheVersionAndTheBoundEmail() {
        // The server keeps passwords in PasswordUtils.encrypt form, the form the later checks
        // compare against.
        UserService.Account account = users.register("ann@mail.test", PasswordUtils.encrypt("secret1"));
        signInWithEmail("ann@mail.test", "secret1");
        openProfile();
        assertTrue(shown() instanceof ProfileFragment);
        // The nickname is the one the server assigned at registration.
        assertEquals(account.nickName, text("tv_user_name"));
        assertEquals(activity.getString(com.veldatix.merge.R.string.com_veldatix_sdk_version), text("tv_version"));
        assertEquals("ann@mail.test", text("tv_binding_email"));
    }

    @Test
    public void theProfileClosedWithBackBeforeTheBoundEmailArrivesStaysClosed() {
        signInAsVisitor();
        // Shown directly rather than through openProfile, so the back key arrives before the bound
        // e-mail is answered.
        ProfileFragment.showProfile(activity, null);
        activity.getFragmentManager().executePendingTransactions();
        shown().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.getFragmentManager().executePendingTransactions();
        // Lets the late answer arrive; it must not bring the dialog back.
        GameHost.settle();
        assertNull(shown());
    }

    @Test
    public void aPasswordIsChangedAfterTheOldOneIsCheckedAndTheNewOneSignsIn() {
        UserService.Account account = users.register("ann@mail.test", PasswordUtils.encrypt("secret1"));
        signInWithEmail("ann@mail.test", "secret1");
        openProfile();
        tap("view_modify_password");
        type("et_email", "ann@mail.test");
        type("et_old_password", "secret9");
        tap("btn_start_verifying");
        assertEquals("The e-mail or the password is wrong.", ShadowToast.getTextOfLatestToast());
        // A wrong old password gives the server's message and keeps the old-password panel on
        // screen.
        assertEquals(View.VISIBLE, view("content_old_info").getVisibility());
        type("et_old_password", "secret1");
        tap("btn_start_verifying");
        type("et_new_password", "secret2");
        type("et_new_password_confirm", "secret2");
        // Cleared so the next assertion proves that the new password signed in again and set the
        // user id.
        JavaFuncs.userId = "";
        tap("btn_submit");

        assertEquals(PasswordUtils.encrypt("secret2"), account.password);
        assertEquals(account.sid, JavaFuncs.userId);
        assertNull(shown());
    }

    @Test
    public void aVisitorBindsAnEmailWithItsCodeThenSwitchesAccountToSignInWithIt() {
        UserService.Account visitor = signInAsVisitor();
        openProfile();
        tap("view_email_binding");
        enterCode("ann@mail.test");
        String code = users.codes.get("ann@mail.test");
        // The ternary picks a code that always differs from the real one.
        type("et_auth_code", "000000".equals(code) ? "111111" : "000000");
        type("et_password", "secret1");
        type("et_password_confirm", "secret1");
        tap("btn_submit");
        assertEquals("The code is wrong.", ShadowToast.getTextOfLatestToast());
        type("et_auth_code", code);
        tap("btn_submit");

        // Binding turns the visitor account itself into the e-mail account and sets the password
        // typed in the form.
        assertEquals(visitor, users.byEmail("ann@mail.test"));
        assertEquals(PasswordUtils.encrypt("secret1"), visitor.password);
        assertTrue(shown() instanceof ProfileFragment);
        assertEquals("ann@mail.test", text("tv_binding_email"));

        // Cleared so only the scripts that come from the switch are compared.
        ConchJNI.scripts.clear();
        tap("tv_switch_account");
        assertNull(SdkSession.InstanceHolder.instance.loginSession.signInResult);
        assertTrue(shown() instanceof SignInMainFragment);
        // The game hears of it as of its own logout, and no longer holds the old account.
        assertEquals(List.of("window.switchAccount=true;window.gameSwicthAccount.call();"), ConchJNI.scripts);
        // The switch empties userId; signing in with the bound e-mail then sets the visitor's sid.
        assertEquals("", JavaFuncs.userId);
        signInWithEmail("ann@mail.test", "secret1");
        assertEquals(visitor.sid, JavaFuncs.userId);
    }

    @Test
    public void theBoundEmailIsChangedWithACodeToTheOldThenToTheNew() {
        UserService.Account account = users.register("ann@mail.test", PasswordUtils.encrypt("secret1"));
        signInWithEmail("ann@mail.test", "secret1");
        openProfile();
        tap("view_email_binding");
        enterCode("ann@mail.test");
        tap("btn_submit");
        // The first submit checks the code sent to the old address; the button then reads Confirm
        // for the new-address step.
        assertEquals(activity.getString(com.veldatix.merge.R.string.com_veldatix_sdk_confirm), text("btn_submit"));
        enterCode("bob@mail.test");
        tap("btn_submit");

        assertEquals("bob@mail.test", account.email);
        assertEquals("bob@mail.test", text("tv_binding_email"));
        // The locally saved account list now holds the new address too.
        assertEquals("bob@mail.test", CommonUtils.getAccountPairs(activity).get(0).first);
    }

    @Test
    public void anEmailIsUnboundFromTheBindingScreen() {
        UserService.Account visitor = signInAsVisitor();
        // Set directly on the server's record, so no binding flow runs before the binding screen
        // reads it.
        visitor.email = "ann@mail.test";
        openProfile();
        tap("tv_binding_email");
        assertTrue(text("tv_binding_status").endsWith("ann@mail.test"));
        tap("btn_opt");

        // The server records an unbound e-mail as the literal text empty.
        assertEquals("empty", visitor.email);
        assertEquals(activity.getString(com.veldatix.merge.R.string.com_veldatix_sdk_text_email_unbound),
                text("tv_binding_status"));
    }
}
