/*
 * Requests from the game script arrive as Messages on a main-looper Handler, which passes each
 * one's what code and Bundle to onGameRequest; that method turns them into SDK sign-in, sign-out,
 * role report, profile, payment and ad calls. One sign-in callback and one sign-out callback are
 * shared by every request and by the SDK's own account centre, and between them each sign-out
 * leads to a fresh sign-in. onCreate wires JavaFuncs and the callbacks before the SDK init, and
 * each lifecycle method, along with onActivityResult, is forwarded to the SDK.
 */
package mygame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.naver.glink.android.sdk.Glink;
import com.naver.plug.core.LoginManager2;
import com.veldatix.sdk.VeldaTixSDK;
import com.veldatix.sdk.ads.AdsManager;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.common.UserExtraData;
import com.veldatix.sdk.payment.entity.PayParam;
import com.veldatix.sdk.payment.entity.PayResult;
import com.veldatix.sdk.interfaces.InitCallback;
import com.veldatix.sdk.interfaces.PaymentCallback;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.interfaces.SignOutCallback;
import com.veldatix.sdk.interfaces.SubmitCallback;
import com.veldatix.sdk.interfaces.YGInterfaceManager;
import com.veldatix.sdk.utils.ResourceUtils;

import community.signin.CommunitySignIn;

/**
 * The game's activity: it hosts the game (whose script calls {@link JavaFuncs}), starts the SDK
 * and carries out the requests that JavaFuncs sends it.
 */
public class MainActivity extends Activity {
    /**
     * One SDK instance serves every request and lifecycle call of this activity.
     */
    private final VeldaTixSDK sdk = VeldaTixSDK.getInstance();

    /**
     * Built on the main looper, so a message posted from any thread is handled on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onGameRequest(msg.what, msg.getData());
        }
    };

    /**
     * Shared by auto sign-in and by every sign-in started after a sign-out; only success reaches
     * the game, as the result's string form, while a failure is only printed.
     */
    private final SignInCallback signInCallback = new SignInCallback() {
        @Override
        public void onSuccess(SignInResult result) {
            System.out.println("login success: " + result);
            JavaFuncs.onLoginResult(result.toString());
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            System.out.println("login failed: " + code + " " + errorMsg);
        }
    };

    /**
     * The game's sign-out handling: the game hears of it, then signs in anew, save for the SDK's
     * switch of the account, which shows its own sign-in.
     */
    private final SignOutCallback signOutCallback = new SignOutCallback() {
        @Override
        public void onSuccess(int signCode) {
            JavaFuncs.logoutBack();
            // SWITCH_ACCOUNT comes from the profile's switch entry, which shows its own sign-in;
            // signing in here as well would open a second one.
            if (signCode != SWITCH_ACCOUNT) {
                sdk.signIn(MainActivity.this, signInCallback);
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            // A failed sign-out also ends in a sign-in, so the game is never left without one.
            sdk.signIn(MainActivity.this, signInCallback);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty frame serves as the content view.
        setContentView(new FrameLayout(this));
        // JavaFuncs gets the handler and this activity before the SDK starts, so requests sent
        // during init already have a target.
        JavaFuncs.init(handler);
        JavaFuncs.setMainActivity(this);
        sdk.onCreate(this, savedInstanceState);
        // The SDK's account centre tells the game of a switch of the account through it.
        YGInterfaceManager.getInstance().setSignOutCallback(signOutCallback);
        // The app key and id are read from string resources by name.
        sdk.init(this, ResourceUtils.getString(this, "veldatix_app_key"),
                ResourceUtils.getString(this, "veldatix_app_id"), new InitCallback() {
                    @Override
                    public void onSuccess() {
                        System.out.println("init success");
                    }

                    @Override
                    public void onFailure(int initCode, String errorMsg) {
                        System.out.println("init failed: " + initCode + " " + errorMsg);
                    }
                });
        // The community plug-in, with the community's sign-in as its login.
        LoginManager2.setDelegate(new CommunitySignIn());
        Glink.init(this);
    }

    /**
     * Carries out a request of the game: what 1 login, 2 logout, 3 enter game, 6 pay, 7 rewarded
     * ad, 8 profile.
     */
    void onGameRequest(int what, Bundle data) {
        // Codes not listed here, such as 4 or 5, fall to default and are ignored.
        switch (what) {
            case 1:
                sdk.autoSignIn(this, signInCallback);
                break;
            case 2:
                // The game waits for a new sign-in after a logout, so one follows in any case.
                sdk.signOut(this, signOutCallback);
                break;
            case 3:
            case 8:
                // Requests 3 and 8 share this role; a key missing from the Bundle gives null for
                // its field.
                UserExtraData role = new UserExtraData();
                role.serverId = data.getString("serverId");
                role.serverName = data.getString("serverName");
                role.roleId = data.getString("roleId");
                role.roleName = data.getString("roleName");
                role.roleLevel = data.getString("roleLevel");
                // The game's "payLevel" key fills rechargeLevel, and "extension" fills extendStr.
                role.rechargeLevel = data.getString("payLevel");
                role.extendStr = data.getString("extension");
                // This break leaves the switch, so a profile request never reports the role to the
                // server.
                if (what == 8) {
                    sdk.showProfile(this, role);
                    break;
                }
                sdk.submitExtraData(this, role, new SubmitCallback() {
                    @Override
                    public void onSuccess() {
                        System.out.println("enter game reported");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        System.out.println("enter game report failed: " + errorMsg);
                    }
                });
                break;
            case 6:
                // Fields are set on the builder directly and build() makes the parameters; the
                // product id key is spelled "productID".
                PayParam.Builder payParam = new PayParam.Builder();
                payParam.price = data.getString("price");
                payParam.productId = data.getString("productID");
                payParam.productName = data.getString("productName");
                payParam.serverId = data.getString("serverId");
                payParam.serverName = data.getString("serverName");
                payParam.roleId = data.getString("roleId");
                payParam.roleName = data.getString("roleName");
                payParam.roleLevel = data.getString("roleLevel");
                payParam.currencyType = data.getString("currencyType");
                payParam.notifyURL = data.getString("notifyURL");
                payParam.extension = data.getString("extension");
                sdk.pay(this, payParam.build(), new PaymentCallback() {
                    @Override
                    public void onSuccess(PayResult result) {
                        System.out.println("paid: order " + result.getOrderId());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        System.out.println("pay failed: " + code + " " + message);
                    }
                });
                break;
            case 7:
                // The ad unit comes from the request; completion is only printed.
                AdsManager.getInstance().showRewardedAd(this, data.getString("adUnitId"),
                        () -> System.out.println("rewarded ad completed"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the SDK before super, the reverse of start and resume.
        sdk.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the SDK, whatever its request code.
        sdk.onActivityResult(requestCode, resultCode, data);
    }
}
