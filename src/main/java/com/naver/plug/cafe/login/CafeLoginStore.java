package com.naver.plug.cafe.login;

import android.content.Context;

import com.naver.plug.core.LoginManager2;

/**
 * The signed-in member's token and, in the lounge, their member number (0 until the lounge has
 * named it).
 */
public class CafeLoginStore {

    public static int getUserNo(Context context) {
        return (int) com.naver.plug.moot.login.LoginManager2.getUserNo();
    }

    public static String getToken(Context context) {
        String token = LoginManager2.getToken();
        return token == null ? "" : token;
    }

    public static void setToken(Context context, String token) {
        LoginManager2.setToken(token);
    }
}
