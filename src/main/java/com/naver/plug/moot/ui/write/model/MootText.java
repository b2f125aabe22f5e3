package com.naver.plug.moot.ui.write.model;

import com.naver.plug.cafe.util.span.ContentSpanFactory;

/** A text item of a lounge post. */
public class MootText {
    private final String text;

    public MootText(String text) {
        this.text = text;
    }

    public CharSequence getStyledCharSequence() {
        return ContentSpanFactory.withLinks(text);
    }
}
