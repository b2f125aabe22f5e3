package com.naver.plug.moot.login;

/**
 * The signed-in member as the lounge knows them: their member number, which the lounge tells with
 * each post it sends (its viewer).
 */
public class LoginManager2 {
    private static long userNo;

    public static long getLoginUserNo() {
        return userNo;
    }

    public static long getUserNo() {
        return getLoginUserNo();
    }

    public static void setLoginUserNo(long userNo) {
        LoginManager2.userNo = userNo;
    }
}
