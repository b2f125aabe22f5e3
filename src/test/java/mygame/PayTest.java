package mygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PlayStoreInstaller;
import com.android.vending.billing.PurchaseActivity;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.payment.PayInfoCache;
import com.veldatix.sdk.payment.PaymentManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.GameService;
import server.PayService;
import server.StubServer;

/** The game's pay call (JavaFuncs.pay) through the SDK's payment flow, Play billing and web payment. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The order as the game hands it to pay. The server stores some fields under other names
     * (productID becomes productId), and the tests check that mapping. The role name is non-ASCII,
     * to check that text survives the trip intact.
     */
    private static final String ORDER = "{\"price\":\"0.99\",\"productID\":\"gem_100\",\"productName\":\"100 gems\","
            + "\"serverId\":\"s1\",\"serverName\":\"Server 1\",\"roleId\":\"r1\",\"roleName\":\"\u52c7\u8005\","
            + "\"roleLevel\":\"10\",\"currencyType\":\"USD\",\"notifyURL\":\"http://127.0.0.1/notify\","
            + "\"extension\":\"ext-1\"}";
    /** The test's Play signing key: its public half is the app's google_pay_public_key. */
    private static final String PLAY_TEST_KEY = "MIIEzWHRXXZDBfuxumcA2f0HLXNWFWVFPQUxrkDjRnKNReIFRNUFm3RazfAIIsj3z930lXfLHUGxa5L3QrjN1nmO" +
            "hM64DwR4zlKiZBhC7ca3FTNyVDvqk8WiQ5ed1Dm8MAMUHxzqbbip5c1CIY6Yfv79G88muey+j45vCsbt8HZGGb4l" +
            "DSAqXeJUZCfEEU3Gb78nrYuZ7974pvYDy4difXJDpRfxRSLVAO0eyJqkDrBjTapwFd4Wuukcs9eDLKyCPkkWTD+4" +
            "T3jmvfmIsfAx2EJWPwuO8J/CdMi2ZmLHilycyOnseYOA8ZEhBAkq55VxPYSgZ6zBlaMfFgLzbYqJlC7zM29EIHNK" +
            "hF5g/0ldrhqJsq/RQ8+nokvft0SuFqRebUuPQPAzKrSNMLIBxrWGRDMJbzLsu5eAojfZS+3tg7i/HfAWN15dU2Au" +
            "NywQFSDQqqHDQQnRj+5n5Dhd+DqMKCRCvUP3CvgZIa8yzQCrqMCoRHSaFsUHM0e5lW8psioQO6f8EMMZk4h4awZD" +
            "NdG9WIul3yW/1WWqQGEoKheMgIL3YpNRttWW8b5NrdhiFFEfWusTMckwXD7sn4VwUWdpuzjfFcdAXAmp90xXlGbk" +
            "KZqSpRE9zEqhi75IZBtr50YITv6YiC3wdEnNxe7GLqvU+udhlAPlXANkhecoz1gNOrm85RDodrxI+BySrYK1YgsR" +
            "n5m8SMOB1+/QilM9Fu6K/zxkfULyeZCKA+kkr0caSTVHuRTBlFAqRdWFG8ofMwGNxePeWJmwf1FEyGLa2P3qpU81" +
            "88YRUYk0W1k1pzgIW0F0G4Q22FRbYKku8Cr+hXrj6MsrD1HdN6p7DZOczlVRHriY0RYIlyPbFNTnX1KzYkYMQtOY" +
            "j16ogYkB6Ho11S7SrNnUgV4iOyJVUigi7WbKNcD+JYGKmKKLa96MbxLHm09mFuYngcbgSE4doa3hPP7F2pQjPS4q" +
            "ZPAdF+bt2gVuTBYvIemliBv6Zl9t/sOImtJK0czPdpt7m+IGkCRT5nBcKTdVAGWiGXFa3ej2q32/2JbjOLKd8XX5" +
            "/nt7Vt6p3x8UYpbspZUk/x5RckBm580iex8VguqjItAIrLqfRk/l2QLHJJHdMvQQONSs68qS46N8OGWUF5b+m3A9" +
            "vKfShb6YM9aTksJdNnJsMwjWPDj9/uOCLDijpJHkT1gUjNx6KPbyOP/UA26TSOHTOn9uRSUFfDV+51ZcyGWuL1ke" +
            "SDqmrX98QGLOikIzISI1S5nGPOtXMrma+3IYpfc4EyDWMrhmycbIeae1MIUt25VoCwbZQyhWNHm6WC5WFc21xY5L" +
            "tCGEHpQvznlNmXFWp3F5rZNcwfCacuP3z1T5BNOU2MA0AHznUQt9+4v4EDjE2jAA4i8GH5zVS6dzNP/om6ip8yYZ" +
            "upRU/Q9rhAzA273SvJ0VeQo9H00og2Uxj6U56DZSjXLKoP8AAaDjYQXHh3YijB9GN7snocpPqlI2Td3Pe7bXcAtf" +
            "YMZgr9m8AOewtWPfyXuEssGwFHsCwME817OLc9vwxbr6sHTZ79wP2ytd1kq6/Udc7ECueVSHnvtEa4RAY201ls2L" +
            "LLUlADGoWZqQQ0tY40i057ZS1cpEvY+jWkhOTz==";

    /**
     * Collects everything printed through System.out, since the game reports pay results by
     * printing them.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The real System.out, restored in stop.
     */
    private PrintStream console;
    private StubServer server;
    /**
     * Kept so that pendingOrderSurvivesRestartAndIsRetried can pause, stop and destroy the
     * activity before starting a new one.
     */
    private ActivityController<MainActivity> game;

    @Before
    public void startSignedIn() throws Exception {
        console = System.out;
        // Autoflush makes each print visible to printed() at once, and UTF-8 matches how printed()
        // decodes the bytes.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        server = GameHost.startServer();
        // Installed before startGame, so Play is in place when the activity is set up.
        PlayStoreInstaller.install(RuntimeEnvironment.getApplication());
        startGame();
        SignInResult user = new SignInResult();
        user.setUid("u1");
        // The user is put straight into the session config rather than going through a sign-in
        // flow.
        SdkSession.InstanceHolder.INSTANCE.config.signInResult = user;
    }

    @After
    public void stop() {
        // The session is a static singleton, so clearing the user here keeps the next test from
        // starting signed in.
        SdkSession.InstanceHolder.INSTANCE.config.signInResult = null;
        server.stop();
        System.setOut(console);
    }

    /** A new process: the payment singletons start empty, and the game's activity starts. */
    private void startGame() throws Exception {
        // Resets the payment singletons to imitate a new process. Billing must be set up again,
        // and the in-memory pending list is emptied, so pending orders can only come back from
        // shared preferences.
        GameHost.forgetInit();
        PaymentManager.PaymentManagerHolder.INSTANCE.billingReady = false;
        PaymentManager.PaymentManagerHolder.INSTANCE.iabHelper = null;
        PayInfoCache.InstanceHolder.getInstance().payInfos.clear();
        // setup() runs the activity through create, start and resume.
        game = Robolectric.buildActivity(MainActivity.class).setup();
        GameHost.settle();
    }

    /** Closes the shown Play purchase screen and hands its result to the game, as Android does. */
    private void closePurchaseScreen() {
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), shown.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PurchaseActivity.class, shown).setup().get();
        // The content's first child is the screen's vertical layout. In it, child 0 is the item
        // text and child 1 is the Close button.
        ViewGroup column = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        column.getChildAt(1).performClick();
        // Robolectric records the request code the game used when starting the buy intent. The
        // result must come back under that same code.
        int requestCode = shadowOf(game.get()).getLastIntentSenderRequest().requestCode;
        // Robolectric does not deliver the finished screen's result on its own, so it is handed to
        // the game's onActivityResult here.
        shadowOf(game.get()).callOnActivityResult(requestCode, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        GameHost.settle();
    }

    /**
     * Decodes the Base64 PKCS#8 text into an RSA private key. Receipts signed with it verify
     * against the app's public key.
     */
    private static PrivateKey playTestKey() throws Exception {
        return KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PLAY_TEST_KEY)));
    }

    private String printed() throws Exception {
        return printed.toString("UTF-8");
    }

    /**
     * Fails unless the server holds exactly one order, then returns it.
     */
    private JSONObject onlyOrder() {
        PayService pay = server.part(PayService.class);
        assertEquals(1, pay.orders.size());
        return pay.orders.values().iterator().next();
    }

    /**
     * The pending orders as the SDK persists them, or "" when nothing has been stored.
     */
    private String storedPendingOrders() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data_sdk_preferences.xml",
                Context.MODE_PRIVATE).getString(PayInfoCache.payInfoCacheKey, "");
    }

    @Test
    public void payCallOpensPlayPurchaseAndUnpaidAnswerReportsFailure() throws Exception {
        JavaFuncs.pay(ORDER);
        GameHost.settle();
        JSONObject order = onlyOrder();
        // The uid comes from the signed-in user, not from the order JSON.
        assertEquals("u1", order.getString("uid"));
        assertEquals("gem_100", order.getString("productId"));
        assertEquals("\u52c7\u8005", order.getString("roleName"));
        assertEquals("ext-1", order.getString("extension"));

        closePurchaseScreen();
        // Code 5 is the failure the game prints when Play answers without a payment.
        assertTrue(printed(), printed().contains("pay failed: 5 onIabPurchaseFinished: payFailure"));
        assertEquals("unpaid", order.getString("status"));
    }

    @Test
    public void purchaseSetPaidIsVerifiedReportedAndLeavesNoPendingOrder() throws Exception {
        // This key's public half is the app's Play key, so the receipt verifies and the order is
        // paid.
        InAppBillingService.payNextPurchase(playTestKey());
        JavaFuncs.pay(ORDER);
        GameHost.settle();
        closePurchaseScreen();

        JSONObject order = onlyOrder();
        assertEquals("paid", order.getString("status"));
        assertTrue(printed(), printed().contains("paid: order " + order.getString("orderId")));
        assertTrue(PayInfoCache.InstanceHolder.getInstance().payInfos.isEmpty());
        // This is the stored form of an empty pending list, so the order is gone from disk as well
        // as from memory.
        assertEquals("{\"data\":[]}", storedPendingOrders());
    }

    @Test
    public void payWithNoOneSignedInFailsWithoutAnOrder() throws Exception {
        // Signed out before paying. The SDK refuses with code 6 before any order reaches the
        // server.
        SdkSession.InstanceHolder.INSTANCE.config.signInResult = null;
        JavaFuncs.pay(ORDER);
        GameHost.settle();
        assertTrue(printed(), printed().contains("pay failed: 6 No account is signed in."));
        assertTrue(server.part(PayService.class).orders.isEmpty());
    }

    @Test
    public void receiptNotSignedWithTheGamesPlayKeyIsRefused() throws Exception {
        KeyPairGenerator otherKey = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit key signs the receipt, but it does not match the app's Play key.
        otherKey.initialize(1024);
        InAppBillingService.payNextPurchase(otherKey.generateKeyPair().getPrivate());
        JavaFuncs.pay(ORDER);
        GameHost.settle();
        closePurchaseScreen();
        // The rejected receipt ends the same way as a cancelled purchase: code 5 and an unpaid
        // order.
        assertTrue(printed(), printed().contains("pay failed: 5 onIabPurchaseFinished: payFailure"));
        assertEquals("unpaid", onlyOrder().getString("status"));
    }

    @Test
    public void webPaymentShowsOrderPageAndClosingReportsUnpaid() throws Exception {
        // The game settings value thirdpartyPay "1" makes pay show a web payment dialog instead of
        // Play.
        server.part(GameService.class).settings.put("thirdpartyPay", "1");
        JavaFuncs.pay(ORDER);
        GameHost.settle();
        JSONObject order = onlyOrder();
        android.app.DialogFragment dialog = (android.app.DialogFragment)
                game.get().getFragmentManager().findFragmentByTag("WebPaymentDialog");
        WebView page = dialog.getView().findViewById(com.veldatix.merge.R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.address() + "/pay/" + order.getString("orderId"), url);
        // Fetches the order page over real HTTP. The "\\A" delimiter makes next() return the whole
        // body.
        try (Scanner html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(html.next().contains("Status: unpaid"));
        }

        // Closing without paying makes the game ask about the order, which is still unpaid, so it
        // reports code 6.
        dialog.getView().findViewById(com.veldatix.merge.R.id.close).performClick();
        GameHost.settle();
        assertTrue(printed(), printed().contains("pay failed: 6 order not paid"));
    }

    @Test
    public void payJsonMissingAFieldSendsNothing() throws Exception {
        // In org.json, put with a null value removes the key, so the JSON reaches pay without
        // "extension". Nothing should be sent and no failure printed.
        JavaFuncs.pay(new JSONObject(ORDER).put("extension", null).toString());
        GameHost.settle();
        assertTrue(server.part(PayService.class).orders.isEmpty());
        assertFalse(printed(), printed().contains("pay failed"));
    }

    @Test
    public void pendingOrderSurvivesRestartAndIsRetried() throws Exception {
        PayService pay = server.part(PayService.class);
        String playKey = pay.playPublicKey;
        pay.playPublicKey = "";
        InAppBillingService.payNextPurchase(playTestKey());
        JavaFuncs.pay(ORDER);
        GameHost.settle();
        closePurchaseScreen();
        assertTrue(printed(), printed().contains("pay failed: 2 receipt signature invalid"));
        String orderId = onlyOrder().getString("orderId");
        assertTrue(storedPendingOrders().contains(orderId));

        pay.playPublicKey = playKey;
        // The key is restored and the process is imitated anew. The retry can only come from the
        // stored pending order and the still-owned purchase, and it must end paid with the list
        // cleared.
        game.pause().stop().destroy();
        startGame();
        assertEquals("paid", onlyOrder().getString("status"));
        assertTrue(PayInfoCache.InstanceHolder.getInstance().payInfos.isEmpty());
        assertFalse(storedPendingOrders().contains(orderId));
    }
}
