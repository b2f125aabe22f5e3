/*
 * Forwards a tap on the popup image to the fragment's handleItemAction. It passes the index and
 * the list object fetched when the image was bound, so the action matches the popup that was
 * shown.
 */
package com.naver.plug.ui.webpopup;

import android.view.View;

import com.naver.plug.cafe.api.Responses;

final class PopupImageClickListener implements View.OnClickListener {
    private final GamePopupFragment fragment;
    private final int index;
    private final Responses.GamePopupList data;

    private PopupImageClickListener(GamePopupFragment fragment, int index, Responses.GamePopupList data) {
        this.fragment = fragment;
        this.index = index;
        this.data = data;
    }

    public static View.OnClickListener create(GamePopupFragment fragment, int index, Responses.GamePopupList data) {
        return new PopupImageClickListener(fragment, index, data);
    }

    @Override
    public void onClick(View view) {
        fragment.handleItemAction(index, data);
    }
}
