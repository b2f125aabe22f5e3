package com.veldatix.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.veldatix.sdk.account.AccountApi;
import com.veldatix.sdk.account.FacebookAccount;
import com.veldatix.sdk.account.GoogleSignInHelper;
import com.veldatix.sdk.account.TwitterSignInHelper;
import com.veldatix.sdk.ads.AdsManager;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.common.UserExtraData;
import com.veldatix.sdk.floatmenu.FloatMenuActions;
import com.veldatix.sdk.floatmenu.FloatingIconManager;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.interfaces.SignOutCallback;
import com.veldatix.sdk.interfaces.SubmitCallback;
import com.veldatix.sdk.interfaces.PaymentCallback;
import com.veldatix.sdk.interfaces.YGInterfaceManager;
import com.veldatix.sdk.payment.PaymentManager2;
import com.veldatix.sdk.payment.entity.PayParam;
import com.veldatix.sdk.payment.entity.PayResult;
import com.veldatix.sdk.payment.entity.RoleInfo;
import com.veldatix.sdk.ui.ProfileFragment;
import com.veldatix.sdk.ui.SignInMainFragment;
import com.veldatix.sdk.ui.SignInTreatyFragment;
import com.veldatix.sdk.utils.ResourceUtils;

/**
 * The SDK as the game uses it: the base's init and reports, sign-in and sign-out, and the role
 * that enters the game.
 */
public final class VeldaTixSDK extends VeldaTixSDKBase {
    private static final VeldaTixSDK INSTANCE = new VeldaTixSDK();
    /** The activity the floating menu was built for. */
    private Activity floatingMenuActivity;

    private VeldaTixSDK() {
    }

    public static VeldaTixSDK getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        FloatingIconManager.getInstance().hide();
    }

    @Override
    public void onResume(Activity activity) {
        if (SdkSession.SingletonHolder.instance.loginSession.signInResult != null) {
            showFloatingMenu(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
    }

    /** Signs in again with the account type used last. */
    @Override
    public void autoSignIn(Activity activity, SignInCallback callback) {
        startSignIn(true, activity, callback);
    }

    @Override
    public void signIn(Activity activity, SignInCallback callback) {
        startSignIn(false, activity, callback);
    }

    /**
     * Shows the terms on the first sign-in, else the sign-in screen; a signed-in user is reported
     * before the callback hears of it.
     */
    private void startSignIn(boolean auto, Activity activity, final SignInCallback callback) {
        if (!hasInit()) {
            callback.onFailure(SignInCallback.SIGN_IN_FAILURE,
                    ResourceUtils.getString(activity, "com_veldatix_sdk_hint_not_init"));
            return;
        }
        SignInCallback signedIn = new SignInCallback() {
            @Override
            public void onSuccess(SignInResult result) {
                SdkSession.SingletonHolder.instance.loginSession.signInResult = result;
                reportSignInInfo(result);
                showFloatingMenu(activity);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onFailure(code, errorMsg);
            }
        };
        // The shared sign-in listener: the account centre signs in again through it.
        YGInterfaceManager.getInstance().setSignInCallback(signedIn);
        if (CommonUtils.getFlag(activity, "key_sign_in_treatment_first_open", true)) {
            SignInTreatyFragment.show(activity, signedIn);
        } else {
            SignInMainFragment.startSignInMain(auto, activity, null, signedIn);
        }
    }

    /**
     * Shows the floating menu over the game (where the game may draw over other apps).
     */
    private void showFloatingMenu(Activity activity) {
        FloatingIconManager menu = FloatingIconManager.getInstance();
        if (floatingMenuActivity != activity) {
            floatingMenuActivity = activity;
            menu.init(activity);
            menu.setCallback(new FloatMenuActions());
        }
        menu.show(activity);
    }

    @Override
    public void signOut(Activity activity, final SignOutCallback callback) {
        final LoginSession session = SdkSession.SingletonHolder.instance.loginSession;
        if (session.signInResult == null) {
            callback.onFailure(SignOutCallback.NOT_SIGN_IN, "not signed in");
            return;
        }
        SignOutCallback signedOut = new SignOutCallback() {
            @Override
            public void onSuccess(int signCode) {
                session.signInResult = null;
                FloatingIconManager.getInstance().hide();
                reportSignOutInfo();
                callback.onSuccess(signCode);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }
        };
        SignInResult.TYPE_ACCOUNT type = session.signInResult.accountType;
        if (type == SignInResult.TYPE_ACCOUNT.GOOGLE) {
            GoogleSignInHelper.getInstance().signOut(activity, signedOut);
        } else if (type == SignInResult.TYPE_ACCOUNT.FACEBOOK) {
            FacebookAccount.signOut(signedOut);
        } else if (type == SignInResult.TYPE_ACCOUNT.TWITTER) {
            TwitterSignInHelper.signOut(signedOut);
        } else {
            signedOut.onSuccess(SignOutCallback.NORMAL);
        }
    }

    /**
     * Reports the role that enters the game for the signed-in user, keeps it for customer service
     * and loads the role's rewarded ads. The report runs on its own thread and calls back there.
     */
    public void submitExtraData(Activity activity, final UserExtraData data, final SubmitCallback callback) {
        mSubmitCallback = callback;
        keepRole(data);
        AdsManager.getInstance().configure(activity, data);
        new Thread(() -> AccountApi.enterGame(data, callback)).start();
    }

    /**
     * Keeps the role of the game's profile request for customer service and opens the user centre.
     */
    public void showProfile(Activity activity, UserExtraData data) {
        keepRole(data);
        ProfileFragment.showProfile(activity, null);
    }

    private void keepRole(UserExtraData data) {
        SignInResult user = SdkSession.SingletonHolder.instance.loginSession.signInResult;
        if (user != null) {
            data.uid = user.getUid();
            user.setRoleInfo(new RoleInfo(data.serverId, data.serverName, data.roleId, data.roleName,
                    data.roleLevel, data.rechargeLevel));
        }
    }

    /**
     * Pays for the signed-in user (no one signed in: the payment fails at once); a payment made is reported before the callback hears of it.
     */
    public void pay(Activity activity, PayParam payParam, final PaymentCallback callback) {
        mPaymentCallback = callback;
        SignInResult user = SdkSession.SingletonHolder.instance.loginSession.signInResult;
        if (user == null) {
            callback.onFailure(PaymentCallback.PAY_FAILURE,
                    ResourceUtils.getStringByName(activity, "com_veldatix_sdk_hint_not_sign_in"));
            return;
        }
        payParam.setUid(user.getUid());
        PaymentManager2.InstanceHolder.INSTANCE.startPay(activity, payParam, new PaymentCallback() {
            @Override
            public void onSuccess(PayResult result) {
                reportPaymentInfo(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}
