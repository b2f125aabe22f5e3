package com.naver.plug.cafe.util;

import com.naver.plug.moot.login.LoginManager2;

/**
 * Forgets the signed-out member's session: their lounge number and the counts kept for them.
 */
public class SessionCleaner {

    /** Told whether a member is signed in after the session changed. */
    public interface Callback {
        void onLoginStateChanged(boolean loggedIn);
    }

    public static void clear() {
        LoginManager2.setLoginUserNo(0);
        AppLogger.getInstance().setUserNo(0);
        AppLogger.getInstance().setPostCount(0);
        AppLogger.getInstance().setCommentCount(0);
        AppLogger.getInstance().setLikeCount(0);
    }
}
