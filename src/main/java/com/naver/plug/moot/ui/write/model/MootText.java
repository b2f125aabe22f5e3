package com.naver.plug.moot.ui.write.model;

/** A text item of a lounge post. */
public class MootText {
    private final String text;

    public MootText(String text) {
        this.text = text;
    }

    public CharSequence getStyledCharSequence() {
        return text == null ? "" : text;
    }
}
