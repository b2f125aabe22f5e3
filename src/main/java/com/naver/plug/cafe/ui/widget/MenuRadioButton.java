package com.naver.plug.cafe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.naver.glink.android.sdk.R;

/**
 * A menu tab of the article list that can carry a "new" badge after its text.
 */
public class MenuRadioButton extends RadioButton {
    public MenuRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNewVisible(boolean visible) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? R.drawable.cf_icon_new : 0, 0);
    }
}
