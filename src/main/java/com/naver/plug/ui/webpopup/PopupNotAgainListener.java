/*
 * Stores the popup's not-again choice through MemberUtil under the key "popup" plus the popup id.
 * Checking the box writes the current time in milliseconds, and unchecking it writes 0. For
 * example, checking popup 7 writes the current time under popup7, and unchecking it writes 0
 * there.
 */
package com.naver.plug.ui.webpopup;

import android.app.Activity;
import android.widget.CompoundButton;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.util.MemberUtil;

final class PopupNotAgainListener implements CompoundButton.OnCheckedChangeListener {
    private final GamePopupFragment fragment;
    private final Responses.GamePopupList.Popup item;

    private PopupNotAgainListener(GamePopupFragment fragment, Responses.GamePopupList.Popup item) {
        this.fragment = fragment;
        this.item = item;
    }

    public static CompoundButton.OnCheckedChangeListener create(GamePopupFragment fragment, Responses.GamePopupList.Popup item) {
        return new PopupNotAgainListener(fragment, item);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Activity activity;
        String key;
        long value;
        if (checked) {
            activity = fragment.getActivity();
            key = "popup" + item.id;
            value = System.currentTimeMillis();
        } else {
            activity = fragment.getActivity();
            key = "popup" + item.id;
            value = 0L;
        }
        // Both branches write the same key, so the latest change to the box overwrites any earlier
        // one.
        MemberUtil.putLong(activity, key, value);
    }
}
