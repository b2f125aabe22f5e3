/*
 * Drives one video page in the media viewer, from thumbnail to playback. bind resets the views,
 * shows the thumbnail, wires the player callbacks and the click handlers for the thumbnail and
 * alert buttons, and installs a DataAlertListener that those handlers reach through
 * notifyListener. onDataAlertResult checks connectivity and then shows a message, shows the data
 * alert, or calls loadVideo. loadVideo requests a play key. handlePlayKeyResponse turns that key
 * into a list of video URLs, sets a ready source on the player with autoplay, or shows an encoding
 * notice when no source is ready.
 */
package com.naver.plug.moot.ui.media.viewer;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.widget.video.PlugVideoView;
import com.naver.plug.cafe.util.TextFormatUtils;
import com.naver.plug.cafe.api.requests.VideoRequests;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.core.util.NetworkUtil;
import com.naver.plug.cafe.util.UriUtils;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.moot.api.request.video.VideoUrlRequests;
import com.naver.plug.moot.api.request.video.ApiRequestParams.RequestParams;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.video.VideoUrl;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.moot.util.MootAccount;
import com.naver.plug.ui.dialog.AlertDialogFragmentView;
import com.yg.glide370.Glide;
import com.yg.glide370.load.resource.drawable.GlideDrawable;
import com.yg.glide370.request.target.Target;

import java.util.ArrayList;
import java.util.List;

class VideoPage {

    /**
     * Package-private, like dataAlertLayout, so the listener and forwarder classes in this package
     * can reach the player.
     */
    PlugVideoView videoView;

    /**
     * Set through setListener during bind; until then notifyListener drops results.
     */
    private DataAlertListener listener;

    private View encodingLayout, errorView;

    private ImageView thumbView, thumbPlayButton;

    View dataAlertLayout;
    private View confirmButton, cancelButton;

    VideoPage(final View itemView, final boolean hideFullButton) {
        videoView = (PlugVideoView) itemView.findViewById(R.id.video_view);
        errorView = itemView.findViewById(R.id.video_error_view);
        encodingLayout = itemView.findViewById(R.id.video_encoding_layout);
        thumbView = (ImageView) itemView.findViewById(R.id.video_thumb);
        thumbPlayButton = (ImageView) itemView.findViewById(R.id.video_thumb_play);

        dataAlertLayout = itemView.findViewById(R.id.video_data_alert_layout);
        confirmButton = itemView.findViewById(R.id.btn_confirm);
        cancelButton = itemView.findViewById(R.id.cancel);

        if (hideFullButton) {
            videoView.setFullButtonVisibility(View.GONE);
        }
    }

    /**
     * Without a context or a video id this returns without hiding the thumbnail. Otherwise the
     * thumbnail is hidden first, and a failed play-key request shows the unable-to-load message.
     */
    final void loadVideo(final Context context, final String videoId) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        thumbView.setVisibility(View.GONE);
        thumbPlayButton.setVisibility(View.GONE);

        MootApiRequests.requestVideoPlayKey(videoId,
                VideoKeyListener.create(this, videoId, context),
                error -> showError(context.getString(R.string.unable_load_videos)));
    }

    static void handlePlayKeyResponse(final VideoPage page, final String videoId, final Context context,
            final MootResponses.MootVideoPlayKey response) {
        // The play key is paired with the video id to build the URL request. When that request is
        // null, nothing follows: no error and no encoding notice.
        final Request<VideoUrl> request = VideoUrlRequests.getVideoUrl(videoId, response.data.getKey());
        if (request != null) {
            request.execute(context, new RequestListener() {
                public void handleVideoUrl(@NonNull final VideoUrl videoUrl) {
                    super.onSuccess(videoUrl);
                    List<VideoUrl.Video.Info> infoList = null;
                    if (videoUrl.getVideos().getList() != null) {
                        infoList = videoUrl.getVideos().getList();
                        List<RequestParams> params = new ArrayList<RequestParams>();
                        String playableSource = null;
                        // An option counts only when its encoding is complete and its source is
                        // non-empty. Each such option becomes a RequestParams with the option name
                        // in both name fields and the source as password. For options A (still
                        // encoding), B and C (complete), B's source plays and two params are
                        // collected.
                        for (VideoUrl.Video.Info info : infoList) {
                            if (info.getEncodingOption().isEncodingComplete()
                                    && TextFormatUtils.isNotEmpty(info.getSource())) {
                                RequestParams requestParams =
                                        new RequestParams(info.getEncodingOption().getName(), info
                                                .getEncodingOption().getName(), info.isDefault());
                                requestParams.setPassword(info.getSource());
                                params.add(requestParams);
                                if (playableSource == null) {
                                    playableSource = info.getSource();
                                }
                            }
                        }
                        if (params.size() > 0) {
                            // Playback uses the source of the first playable option.
                            final Uri uri = UriUtils.parse(playableSource);

                            // Any exception from setting the URI, autoplay or the alert visibility
                            // is dropped, and requestVideo still runs afterwards.
                            try {
                                page.videoView.setVideoURI(uri);
                                page.videoView.setShouldAutoplay(true);
                                page.dataAlertLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                            }
                            // The video request runs without a listener, so this class does not
                            // use its response.
                            page.requestVideo(context, videoId);
                        } else {
                            page.encodingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onSuccess(@NonNull Response apiResponse) {
                    handleVideoUrl((VideoUrl) apiResponse);
                }
            });
        }
    }

    private void requestVideo(final Context context, final String videoId) {
        final Request<VideoRequests.VideoResponse> request = VideoRequests.create(videoId);
        if (request != null) {
            request.execute(context);
        }
    }

    void showThumbnail() {
        thumbView.setVisibility(View.VISIBLE);
        thumbPlayButton.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the context or player is missing. Each bind hides the alert, error and
     * encoding views, shows the thumbnail and its play button, and resets the player with autoplay
     * off. Control toggling stays off until the player reports prepared.
     */
    public void bind(final Context context, final String videoId, final String thumbImageUrl) {
        if (context == null || videoView == null) {
            return;
        }
        dataAlertLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        encodingLayout.setVisibility(View.GONE);
        thumbView.setVisibility(View.VISIBLE);
        thumbPlayButton.setVisibility(View.VISIBLE);
        videoView.resetVideo();
        videoView.setShouldAutoplay(false);
        videoView.setControlsToggleEnabled(false);
        videoView.setOnPreparedListener(player -> videoView.setControlsToggleEnabled(true));
        videoView.setOnFullScreenListener(FullScreenForwarder.create(this));
        videoView.setOnErrorListener(ErrorForwarder.create(this, context));

        // The thumbnail's tag holds the URL being loaded, so a bind with the same URL while that
        // load is pending is skipped. Both callbacks clear the tag when the load ends, which lets
        // a later bind reload. Tablets use the landscape preset and phones the portrait one, and a
        // successful load also makes the video view visible.
        if (!TextUtils.equals(thumbImageUrl, (String) thumbView
                .getTag(R.id.glide_image_url_tag))) {
            thumbView.setTag(R.id.glide_image_url_tag, thumbImageUrl);

            String url;
            if (GlinkSdk.isTablet()) {
                url = MediaUrlHelper.buildUrl(thumbImageUrl, MootAccount.VIEWER_VIDEO_LANDSCAPE);
            } else {
                url = MediaUrlHelper.buildUrl(thumbImageUrl, MootAccount.VIEWER_VIDEO_PORTRAIT);
            }
            Glide.with(context).load(url).listener(
                    new com.yg.glide370.request.RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable drawable, String model,
                        Target<GlideDrawable> target, boolean isFirstResource, boolean isMemoryCache) {
                    videoView.setVisibility(View.VISIBLE);
                    thumbView.setTag(R.id.glide_image_url_tag, null);
                    return false;
                }

                @Override
                public boolean onException(Exception exception, String model,
                        Target<GlideDrawable> target, boolean isFirstResource) {
                    thumbView.setTag(R.id.glide_image_url_tag, null);
                    return false;
                }
            }).dontAnimate().into(thumbView);
        }
        // A thumbnail tap reports true. The confirm button hides the alert and reports false. The
        // cancel button only hides the alert.
        thumbView.setOnClickListener(AlertConfirmClickListener.create(this));
        confirmButton.setOnClickListener(AlertCancelClickListener.create(this));
        cancelButton.setOnClickListener(AlertHideClickListener.create(this));

        // When asked to, warn before playing over a non-Wi-Fi connection
        setListener(VideoStateCallback.create(this, context, videoId));
    }

    /**
     * Checks run in order. With no network, an alert dialog is shown and nothing else happens.
     * When agreed is true on a connection without Wi-Fi, the data alert appears. Every other case
     * loads the video, so agreed false on mobile data loads at once, and agreed true over Wi-Fi
     * also loads.
     */
    static void onDataAlertResult(final VideoPage page, final Context context, final String videoId,
            final boolean agreed) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            AlertDialogFragmentView.createAlert(context,
                    context.getString(R.string.internet_not_connected_error)).show();
            return;
        }
        if (agreed && !NetworkUtil.isWifiConnected(context)) {
            page.dataAlertLayout.setVisibility(View.VISIBLE);
            return;
        }
        page.loadVideo(context, videoId);
    }

    void setListener(final DataAlertListener listener) {
        this.listener = listener;
    }

    void notifyListener(final boolean confirmed) {
        if (listener != null) {
            listener.onAlertResult(confirmed);
        }
    }

    /**
     * Pauses only while playing; the player is not reset here.
     */
    void release() {
        if (videoView.isVideoPlaying()) {
            videoView.pauseVideo();
        }
    }

    DataAlertListener getListener() {
        return listener;
    }

    /**
     * Looks up the message view inside the error view on each call, then shows the error view.
     */
    void showError(final String message) {
        ((TextView) errorView.findViewById(R.id.message)).setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    public interface DataAlertListener {
        void onAlertResult(boolean agreed);
    }
}
