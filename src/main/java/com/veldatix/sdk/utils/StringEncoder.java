package com.veldatix.sdk.utils;

/**
 * Writes every character outside printable ASCII, and the backslash, as a \\uXXXX escape, so
 * that request text travels as ASCII. Once the sender collapses the doubled backslashes of the
 * JSON text, a JSON parser reads the original text back.
 */
public final class StringEncoder {
    private StringEncoder() {
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7e || c == '\\') {
                builder.append(String.format("\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
