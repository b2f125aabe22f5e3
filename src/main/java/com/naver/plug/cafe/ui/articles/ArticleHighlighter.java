/*
 * Helpers for the article list screens: a case-insensitive highlight of a search word, and the
 * binding of the back and write buttons, each of which tolerates a null view.
 */
package com.naver.plug.cafe.ui.articles;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.naver.plug.cafe.ui.article.ArticleActions;
import com.naver.plug.cafe.ui.tabs.TabNavigator;

import java.util.Locale;

/**
 * Helpers shared by the article lists: the search word highlight and the back and write buttons.
 */
public class ArticleHighlighter {

    public interface WriteClickCallback {
        void onWriteClick();
    }

    /**
     * Colours every occurrence of word in text, ignoring case.
     */
    public static CharSequence highlight(String text, String word, int color) {
        SpannableString highlighted = new SpannableString(text);
        // A null or empty word returns the text unstyled. This also keeps the loop below from
        // matching an empty string at the same index forever.
        if (TextUtils.isEmpty(word)) {
            return highlighted;
        }
        // Both sides are lowercased with the root locale, so matching ignores case the same way on
        // every device.
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerWord = word.toLowerCase(Locale.ROOT);
        // Each search resumes after the end of the last match, so matches never overlap: "aaa"
        // with "aa" colours only 0 to 2.
        for (int i = lowerText.indexOf(lowerWord); i >= 0; i = lowerText.indexOf(lowerWord, i + lowerWord.length())) {
            // A new span is made for each match, since one span object marks one range.
            highlighted.setSpan(new ForegroundColorSpan(color), i, i + lowerWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return highlighted;
    }

    public static void bindBackButton(View backButton, boolean show) {
        if (backButton == null) {
            return;
        }
        backButton.setVisibility(show ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click pops the last navigation entry; only a visible button can receive it.
                TabNavigator.popLast();
            }
        });
    }

    /**
     * A click reports to the callback and opens the writer on menuId.
     */
    public static void bindWriteButton(View writeButton, final int menuId, final WriteClickCallback callback) {
        if (writeButton == null) {
            return;
        }
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onWriteClick();
                }
                // The callback runs first, then the writer opens on menuId with the click's
                // context.
                ArticleActions.openWriteArticle(v.getContext(), menuId);
            }
        });
    }
}
