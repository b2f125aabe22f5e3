/*
 * Reacts to the end of playback: when the viewer was opened from a banner, it posts the close
 * event through the presenter. For every other source, completion is ignored.
 */
package com.naver.plug.moot.ui.media.viewer;

import android.media.MediaPlayer;

import com.naver.plug.ui.dialog.MootMediaViewerDialog;

final class PresenterCompletionListener implements MediaPlayer.OnCompletionListener {
    private final MootMediaPresenter presenter;
    private final MootMediaViewerDialog.From from;

    private PresenterCompletionListener(MootMediaPresenter presenter, MootMediaViewerDialog.From from) {
        this.presenter = presenter;
        this.from = from;
    }

    public static MediaPlayer.OnCompletionListener create(MootMediaPresenter presenter, MootMediaViewerDialog.From from) {
        return new PresenterCompletionListener(presenter, from);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (from == MootMediaViewerDialog.From.BANNER) {
            presenter.postCloseEvent();
        }
    }
}
