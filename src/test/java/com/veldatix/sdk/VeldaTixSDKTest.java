/*
 * Checks the SDK's setup call, its settings fetch, its one-time launch report, and the JavaFuncs
 * bridge between the game and the SDK. The SDK is a singleton and JavaFuncs keeps static state, so
 * setUp resets the initialised flag and the login flag before each test. The init helper runs the
 * SDK's init on a fresh activity, waits with GameHost.settle, and the callback then records the
 * outcome in failure. game is the server part these tests steer. They close apps, add settings and
 * read the launch reports it has received.
 */
package com.veldatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.interfaces.InitCallback;

import java.util.List;
import java.util.Map;

import layaair.game.browser.ConchJNI;
import mygame.GameHost;
import mygame.JavaFuncs;
import mygame.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GameService;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VeldaTixSDKTest {
    private final VeldaTixSDK sdk = VeldaTixSDK.getInstance();
    private StubServer server;
    private GameService game;
    /**
     * Null until a callback runs, then "none" on success, or the code and message joined by a
     * space, such as "7 appId is null".
     */
    private String failure;

    private final InitCallback callback = new InitCallback() {
        @Override
        public void onSuccess() {
            failure = "none";
        }

        @Override
        public void onFailure(int initCode, String errorMsg) {
            failure = initCode + " " + errorMsg;
        }
    };

    @Before
    public void setUp() throws Exception {
        // The singleton keeps this flag across tests, so without the reset a later init could skip
        // the work the test checks.
        sdk.hasInitialized = false;
        JavaFuncs.isLogin = false;
        server = GameHost.startServer();
        game = server.part(GameService.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init(String appKey, String appId) {
        // A new activity is built for each call. settle lets the server round trip and the
        // callback finish before the assertions read failure.
        sdk.init(Robolectric.setupActivity(Activity.class), appKey, appId, callback);
        GameHost.settle();
    }

    @Test
    public void theGameActivityInitialisesTheSdkAgainstTheServer() {
        Robolectric.buildActivity(MainActivity.class).setup();
        GameHost.settle();
        assertTrue(sdk.hasInit());
        // Building the game's own activity is enough to run init; the session config then holds
        // the sdkInfo the server sent.
        assertTrue(SdkSession.InstanceHolder.instance.config.sdkInfo.has("open"));
    }

    @Test
    public void initFailsWithCodeSevenWithoutAnAppId() {
        init("mygame-app-key", "");
        // An empty appId fails with code 7 before the server is involved.
        assertEquals("7 appId is null", failure);
    }

    @Test
    public void initFailsWithCodeSixWhenTheServerRefuses() {
        // A closed app id and a wrong app key both fail with code 6, and a failed init leaves
        // hasInit false.
        game.closedApps.add("10001");
        init("mygame-app-key", "10001");
        assertEquals("6 request sdk info error", failure);
        assertFalse(sdk.hasInit());
        game.closedApps.clear();
        init("a-wrong-key", "10001");
        assertEquals("6 request sdk info error", failure);
    }

    @Test
    public void theSettingsFetchFillsTheSession() throws Exception {
        game.settings.put("gameOfficialSite", "https://game.example").put("thirdpartyPay", "1")
                .put("adMobIds", new JSONArray().put(new JSONObject().put("cpId", "p1").put("googleId", "unit-1")));
        init("mygame-app-key", "10001");
        SdkSession session = SdkSession.InstanceHolder.instance;
        assertEquals("https://game.example", session.gameOfficialSite);
        assertTrue(session.openThirdPartyPay);
        assertEquals("unit-1", session.adMobIdMapping.get("p1"));
    }

    @Test
    public void theFirstLaunchIsReportedOnce() {
        init("mygame-app-key", "10001");
        assertEquals("none", failure);
        assertEquals(1, game.initReports.size());
        assertEquals(android.os.Build.MODEL, game.initReports.get(0).optString("phoneModel"));
        // Only the initialised flag is reset, yet the second init adds no report. The once-only
        // record is kept apart from that flag.
        sdk.hasInitialized = false;
        init("mygame-app-key", "10001");
        assertEquals(1, game.initReports.size());
    }

    @Test
    public void getUserDataReturnsTheStoredIds() throws Exception {
        JavaFuncs.onLoginResult("{\"sid\":\"s-42\",\"uid\":\"7\"}");
        JSONObject data = new JSONObject(JavaFuncs.getUserData());
        // uid and userId are both taken from sid, s-42, not from the payload's uid of 7. userKey
        // is empty and channel is fixed.
        assertEquals("s-42", data.getString("uid"));
        assertEquals("s-42", data.getString("userId"));
        assertEquals("", data.getString("userKey"));
        assertEquals("haiwai_android", data.getString("channel"));
    }

    @Test
    public void gameEventsGoToFirebaseAndAppsFlyerWithTheirValues() {
        JavaFuncs.setMainActivity(Robolectric.setupActivity(Activity.class));
        // Type fb goes to Firebase Analytics, with id as the event name and name under item_name.
        // Data values arrive as strings, so level 3 becomes "3".
        JavaFuncs.submitExtraData_HaiWai("{\"type\":\"fb\",\"id\":\"e1\",\"name\":\"n\",\"data\":{\"level\":3}}");
        List<Object[]> firebase = FirebaseAnalytics.getInstance(null).events;
        Object[] event = firebase.get(firebase.size() - 1);
        assertEquals("e1", event[0]);
        assertEquals("n", ((Bundle) event[1]).getString("item_name"));
        assertEquals("3", ((Bundle) event[1]).getString("level"));

        // Type af goes to AppsFlyer, and the value of gold arrives as the string "10".
        JavaFuncs.submitExtraData_HaiWai("{\"type\":\"af\",\"id\":\"e2\",\"data\":{\"gold\":10}}");
        List<Object[]> appsFlyer = AppsFlyerLib.getInstance().events;
        event = appsFlyer.get(appsFlyer.size() - 1);
        assertEquals("e2", event[0]);
        assertEquals("10", ((Map<?, ?>) event[1]).get("gold"));
    }

    @Test
    public void theGameScriptsRunAndTheSoundOnesOnlyAfterLogin() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Scripts queued while the activity started are cleared, so only the calls below are
        // counted.
        ConchJNI.scripts.clear();
        // Before login, the sound calls queue no script.
        JavaFuncs.closeAllSound();
        assertTrue(ConchJNI.scripts.isEmpty());
        JavaFuncs.login();
        JavaFuncs.closeAllSound();
        JavaFuncs.openAllSound();
        JavaFuncs.onLoginResult("{\"sid\":\"s-1\"}");
        JavaFuncs.switchAccount();
        assertEquals("", JavaFuncs.userId);
        JavaFuncs.logoutBack();
        // Exactly four scripts are expected, so login() and onLoginResult queue none.
        // switchAccount also clears userId, and logoutBack adds the switchAccount=true variant.
        assertEquals(List.of("window.closeAllSound.call();", "window.openAllSound.call();",
                "window.gameSwicthAccount.call();", "window.switchAccount=true;window.gameSwicthAccount.call();"),
                ConchJNI.scripts);
    }
}
