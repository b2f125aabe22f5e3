/*
 * Presents one video page of the media viewer by wrapping a VideoPage. Selecting the page in
 * bindVideo binds the video, installs alert, close-click and completion handlers, fires a pending
 * auto-play once and joins the event bus. Deselecting the page releases the player and leaves the
 * bus. While the presenter is registered, a drag arms suppressNextClose, which makes
 * handleAlertResult drop exactly one alert result.
 */
package com.naver.plug.moot.ui.media.viewer;

import android.content.Context;
import android.view.View;

import com.naver.plug.cafe.ui.widget.dragviewer.DragView;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.ui.dialog.MootMediaViewerDialog;
import com.squareup.otto.Subscribe;

public class MootMediaPresenter implements MediaItemView {

    private final View view;
    final VideoPage player;
    /**
     * Tracks bus membership, so repeated selects or releases register and unregister at most once
     * each.
     */
    private boolean registered;
    private boolean autoPlay;
    /**
     * Set by onDragEvent and cleared by handleAlertResult; it stays set until the next alert
     * result arrives, however many drag events come first.
     */
    boolean suppressNextClose;

    public MootMediaPresenter(View view) {
        this.view = view;
        player = new VideoPage(view, true);
    }

    // A result arriving right after a drag is swallowed once instead of being forwarded
    static void handleAlertResult(MootMediaPresenter presenter, VideoPage.DataAlertListener listener, boolean playAllowed) {
        if (presenter.suppressNextClose) {
            presenter.suppressNextClose = false;
            return;
        }
        listener.onAlertResult(playAllowed);
        BusHelper.post(new MootMediaViewerDialog.PageSelectedEvent(8));
    }

    final void postCloseEvent() {
        BusHelper.post(new MootMediaViewerDialog.CloseEvent());
    }

    private void registerBus() {
        if (!registered) {
            registered = true;
            BusHelper.register(this);
        }
    }

    private void unregisterBus() {
        if (registered) {
            registered = false;
            BusHelper.unregister(this);
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void bindVideo(Context context, MootMediaViewerDialog.From from, MootResponses.MootMediaResponse.Data data, boolean selected) {
        if (selected) {
            player.bind(context, data.postVideo.content.videoId, data.postVideo.content.imageUrl);
            // The listener already on the player is read before it is replaced, so the new
            // listener can be built around it.
            VideoPage.DataAlertListener current = player.getListener();
            VideoPage.DataAlertListener dataAlertListener = PresenterAlertListener.create(this, current);
            player.setListener(dataAlertListener);
            player.videoView.setOnVideoCloseClickListener(PresenterClickListener.create(this, from));
            player.videoView.setOnCompletionListener(PresenterCompletionListener.create(this, from));
            // Cleared before playing, so only the first selected bind after setAutoPlay(true)
            // starts playback; later rebinds do not.
            if (autoPlay) {
                autoPlay = false;
                player.notifyListener(true);
            }
            registerBus();
        } else {
            // A deselected page gives up its player and stops hearing drag events, so a drag on
            // another page cannot arm this page's flag.
            player.release();
            unregisterBus();
        }
    }

    @Subscribe
    public void onDragEvent(DragView.DragStateEvent e) {
        if (e.dragState == DragView.DragState.DRAGGING) {
            suppressNextClose = true;
        }
    }

    @Override
    public void release() {
        unregisterBus();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
