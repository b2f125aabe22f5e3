/*
 * Passes the outcome of a sign-in, true or false, to ProfileCheckListener's static onLoginResult
 * along with the listener it wraps. create is the only way to build it.
 */
package com.naver.plug.ui.profile.member;

import com.naver.plug.core.LoginManager2;

/**
 * The result of the sign-in the status check started.
 */
final class LoginCallback implements LoginManager2.LoginListener {

    private final ProfileCheckListener listener;

    private LoginCallback(ProfileCheckListener listener) {
        this.listener = listener;
    }

    public static LoginManager2.LoginListener create(ProfileCheckListener listener) {
        return new LoginCallback(listener);
    }

    @Override
    public void onLoggedIn(boolean result) {
        ProfileCheckListener.onLoginResult(listener, result);
    }
}
