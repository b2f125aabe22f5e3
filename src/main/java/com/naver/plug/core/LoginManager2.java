/*
 * Static entry point that forwards every login call to one LoginDelegate stored in a static field.
 * setDelegate must run before any other method; with no delegate set, each call throws
 * NullPointerException. loginThen builds on loginWithListener to run a task only after a
 * successful login.
 */
package com.naver.plug.core;

import android.content.Context;

public class LoginManager2 {

    /**
     * Called with the outcome of loginWithListener: true on success, false otherwise.
     */
    public interface LoginListener {
        void onLoggedIn(boolean result);
    }

    public interface LoginDelegate {
        void init(Context context);

        String getUserId();

        void setUserId(String userId);

        String getToken();

        void setToken(String token);

        void logout();

        void login(Context context, String nClick);

        void loginWithListener(Context context, String nClick, LoginListener listener);
    }

    /**
     * The one delegate shared by all static methods. setDelegate with a new value replaces it for
     * all later calls.
     */
    private static LoginDelegate delegate;


    public static void setDelegate(LoginDelegate d) {
        delegate = d;
    }

    public static void init(Context context) {
        delegate.init(context);
    }

    public static String getUserId() {
        return delegate.getUserId();
    }

    public static void setUserId(String userId) {
        delegate.setUserId(userId);
    }

    public static String getToken() {
        return delegate.getToken();
    }

    public static void setToken(String token) {
        delegate.setToken(token);
    }

    public static void logout() {
        delegate.logout();
    }

    public static void login(Context context, String nClick) {
        delegate.login(context, nClick);
    }

    public static void loginWithListener(Context context, String nClick, LoginListener listener) {
        delegate.loginWithListener(context, nClick, listener);
    }

    /** Signs the member in, then runs then once the sign-in succeeds. */
    public static void loginThen(Context context, String nClick, final Runnable then) {
        // The Runnable runs only when result is true. A failed login ends quietly with no callback
        // to the caller.
        loginWithListener(context, nClick, new LoginListener() {
            @Override
            public void onLoggedIn(boolean result) {
                if (result) {
                    then.run();
                }
            }
        });
    }
}
