/*
 * A text item of the body, holding its characters as given.
 */
package com.naver.plug.cafe.ui.write.model;

public class Text extends Content {
    private final CharSequence text;

    public Text(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
