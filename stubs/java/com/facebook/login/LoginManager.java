package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

import signin.AccountScreen;

/**
 * Stand-in for Facebook login. Logging in opens the stand-in's login screen ({@link AccountScreen})
 * for a result; through the callback manager that result reaches the registered callback as the
 * account's access token, a cancel or an error.
 */
public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    private static final LoginManager INSTANCE = new LoginManager();
    protected FacebookCallback<LoginResult> callback;
    protected CallbackManager callbackManager;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String name = data.getStringExtra(AccountScreen.EXTRA_ACCOUNT);
                            callback.onSuccess(new LoginResult(new AccessToken("token-" + name, name)));
                        } else if (resultCode == Activity.RESULT_CANCELED) {
                            callback.onCancel();
                        } else {
                            callback.onError(new FacebookException(data.getStringExtra(AccountScreen.EXTRA_ERROR)));
                        }
                        return true;
                    }
                });
    }

    /**
     * The permissions are ignored and no Facebook dialog appears; the Facebook SDK asks the user
     * to grant the listed read permissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(AccountScreen.intent(activity, "Log in with Facebook"), LOGIN_REQUEST_CODE);
    }

    /**
     * Does nothing here; the Facebook SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }
}
