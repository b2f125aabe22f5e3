/*
 * Blocks any text insertion that contains a UTF-16 surrogate or an "other symbol" character,
 * acting as an Android input filter.
 */
package com.veldatix.sdk.ui;

import android.text.InputFilter;
import android.text.Spanned;

public final class EmojiInputFilter implements InputFilter {

    @Override
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {

        for (int i = start; i < end; ++i) {
            int type = Character.getType(charSequence.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL ) {
                // Returning an empty string drops the whole inserted range, including its ordinary
                // characters.
                return "";  // 拦截掉
            }
        }

        // Null keeps the insertion unchanged.
        return null;
    }
}
