package com.naver.plug.moot.ui.media.viewer;

import android.content.Context;
import android.view.View;

import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.ui.dialog.MootMediaViewerDialog;

/**
 * One page of the lounge's media viewer. The viewer calls every step on every page; an image page
 * takes bind, recycle and pause, a video page bindVideo, release and onShow, and the others do
 * nothing.
 */
public interface MediaItemView {
    View getView();

    /** Binds the item; only the selected page loads and plays. */
    default void bind(Context context, MootMediaViewerDialog.From from, MootResponses.MootMediaResponse.Data data,
            boolean selected) {
    }

    default void bindVideo(Context context, MootMediaViewerDialog.From from, MootResponses.MootMediaResponse.Data data,
            boolean selected) {
    }

    /** The page became the one on screen. */
    default void onShow() {
    }

    /** The page left the screen. */
    default void pause() {
    }

    /** The page is thrown away. */
    default void recycle() {
    }

    default void release() {
    }
}
