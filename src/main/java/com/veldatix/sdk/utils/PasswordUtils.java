package com.veldatix.sdk.utils;

/**
 * The form in which passwords are sent: the same for the same password, never the password itself.
 */
public final class PasswordUtils {
    private PasswordUtils() {
    }

    public static String encrypt(String password) {
        return MD5Util.md5(password);
    }
}
