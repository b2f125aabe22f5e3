/*
 * Forwards a click on the popup's close button to GamePopupFragment's static onCloseClick, passing
 * the fragment given to create and the clicked view.
 */
package com.naver.plug.ui.webpopup;

import android.view.View;

/**
 * The popup's close button.
 */
final class PopupCloseClickListener implements View.OnClickListener {
    private final GamePopupFragment fragment;

    private PopupCloseClickListener(GamePopupFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GamePopupFragment fragment) {
        return new PopupCloseClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        GamePopupFragment.onCloseClick(fragment, view);
    }
}
