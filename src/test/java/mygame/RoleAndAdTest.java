/*
 * Checks under Robolectric that the game's role report reaches the stub server, mapped to the
 * server's field names and carrying the signed-in uid, and that it is kept on the session. Also
 * checks that a rewarded ad reports completion only when watched to the end. setUp maps placement
 * "chest" to a Google ad unit in the game settings, signs in "u42" directly on the session and
 * starts the activity. tearDown signs out and stops the server.
 */
package mygame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.veldatix.sdk.ads.AdsManager;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.payment.entity.RoleInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameService;
import server.StubServer;

/**
 * The game's role report (message 3) and rewarded ad (message 7), through the game's activity and
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleAndAdTest {
    /**
     * Game-side field names: zoneid, zonename and vip arrive at the server as serverName and
     * payLevel.
     */
    private static final String ROLE = "{\"type\":\"enterGame\",\"zoneid\":\"s1\",\"zonename\":\"North\","
            + "\"roleid\":\"r7\",\"rolename\":\"Ann\",\"rolelevel\":\"12\",\"vip\":\"3\"}";
    private StubServer server;
    private GameService game;

    @Before
    public void setUp() throws Exception {
        server = GameHost.startServer();
        game = server.part(GameService.class);
        // showAd takes the game's placement id, and the SDK looks up the Google unit
        // ("unit-chest") through this list.
        game.settings.put("adMobIds", new JSONArray().put(new JSONObject().put("cpId", "chest").put("googleId", "unit-chest")));
        SignInResult user = new SignInResult();
        user.setUid("u42");
        SdkSession.InstanceHolder.instance.loginSession.signInResult = user;
        // Clears the host's remembered init, so setting up the activity runs initialisation again.
        GameHost.forgetInit();
        Robolectric.buildActivity(MainActivity.class).setup();
        GameHost.settle();
    }

    @After
    public void tearDown() {
        SdkSession.InstanceHolder.instance.loginSession.signInResult = null;
        server.stop();
    }

    @Test
    public void theRoleReachesTheServerAndStaysForTheScreens() {
        JavaFuncs.submitExtraData(ROLE);
        GameHost.settle();

        // Takes the last role the server received, so reports sent earlier in setup don't affect
        // the check.
        JSONObject role = game.roles.get(game.roles.size() - 1);
        assertEquals("u42", role.optString("uid"));
        assertEquals("r7", role.optString("roleID"));
        assertEquals("North", role.optString("serverName"));
        assertEquals("3", role.optString("payLevel"));
        // The role is also stored on the signed-in user for later screens.
        RoleInfo kept = SdkSession.InstanceHolder.instance.loginSession.signInResult.getRoleInfo();
        assertEquals("Ann", kept.getRoleName());
    }

    @Test
    public void aWatchedAdCompletesAndAnEarlyCloseOrAnAdNotLoadedDoesNot() {
        JavaFuncs.submitExtraData(ROLE);
        GameHost.settle();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // With no ad loaded, the first showAd has nothing to show, and no completion may be
            // printed.
            AdsManager.getInstance().loadedAds.clear();
            JavaFuncs.showAd("chest");
            GameHost.settle();
            // Counts occurrences by splitting with limit -1, which keeps trailing empty pieces.
            // For example, "x rewarded ad completed" splits into 2 pieces, giving a count of 1.
            assertEquals(0, printed.toString().split("rewarded ad completed", -1).length - 1);
            watch("Watch to end");
            assertEquals(1, printed.toString().split("rewarded ad completed", -1).length - 1);
            // Closing before the end must not add a second completion, so the count stays 1.
            watch("Close");
            assertEquals(1, printed.toString().split("rewarded ad completed", -1).length - 1);
        } finally {
            System.setOut(out);
        }
    }

    /** Shows the placement's ad and taps one of its buttons. */
    private void watch(String button) {
        JavaFuncs.showAd("chest");
        GameHost.settle();
        // The ad must have opened AdActivity. Its intent is then used to build that screen.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        Activity ad = Robolectric.buildActivity(AdActivity.class, shown).setup().get();
        ViewGroup column = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        // Casts every child of the column to TextView, so the ad screen's column must hold only
        // text views and buttons. Each child whose text equals the label is clicked.
        for (int i = 0; i < column.getChildCount(); i++) {
            View child = column.getChildAt(i);
            if (button.contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
        GameHost.settle();
    }
}
