package com.naver.plug.cafe.login;

import android.content.Context;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.core.LoginManager2;

/**
 * The member's sign-in to the community, through the login delegate the game hands in.
 */
public class LoginHelper {
    private static final LoginHelper instance = new LoginHelper();

    public static LoginHelper getInstance() {
        return instance;
    }

    public boolean isLogin(Context context) {
        return GlinkSdk.isLoggedIn();
    }

    public void logout(Context context) {
        LoginManager2.logout();
    }

    public Builder builder(Context context, LoginManager2.LoginListener listener) {
        return new Builder(context, listener);
    }

    /** A sign-in to start; its result goes to the listener. */
    public static class Builder {
        private final Context context;
        private final LoginManager2.LoginListener listener;

        Builder(Context context, LoginManager2.LoginListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelable(boolean cancelable) {
            return this;
        }

        public void start() {
            LoginManager2.loginWithListener(context, "profile", listener);
        }
    }
}
