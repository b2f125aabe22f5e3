package com.veldatix.sdk.utils;

/**
 * Encodes free text for the request data: every character outside printable ASCII, and the
 * backslash, becomes a \\uXXXX escape. Once the caller collapses the doubled backslashes of the
 * serialised JSON, these are plain JSON escapes, so the server reads back the original text.
 */
public final class StringEncoder {

    private StringEncoder() {
    }

    /**
     * null stays null.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7e || c == '\\') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
