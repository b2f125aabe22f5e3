/*
 * Handles the close button of the video view for one viewer source. A viewer opened from a banner
 * closes the whole dialog. Any other source stops playback, shows the thumbnail again and posts a
 * page-selected event with 0, leaving the viewer open.
 */
package com.naver.plug.moot.ui.media.viewer;

import android.view.View;

import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.ui.dialog.MootMediaViewerDialog;

final class PresenterClickListener implements View.OnClickListener {
    private final MootMediaPresenter presenter;
    private final MootMediaViewerDialog.From from;

    private PresenterClickListener(MootMediaPresenter presenter, MootMediaViewerDialog.From from) {
        this.presenter = presenter;
        this.from = from;
    }

    public static View.OnClickListener create(MootMediaPresenter presenter, MootMediaViewerDialog.From from) {
        return new PresenterClickListener(presenter, from);
    }

    @Override
    public void onClick(View view) {
        // The source is fixed when bindVideo creates this listener, so it reflects the viewer's
        // source at bind time.
        if (from == MootMediaViewerDialog.From.BANNER) {
            presenter.postCloseEvent();
        } else {
            presenter.player.videoView.stopVideo();
            presenter.player.showThumbnail();
            BusHelper.post(new MootMediaViewerDialog.PageSelectedEvent(0));
        }
    }
}
