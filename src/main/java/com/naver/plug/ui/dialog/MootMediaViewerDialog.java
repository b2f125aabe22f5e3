package com.naver.plug.ui.dialog;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.moot.api.request.video.VideoUrlRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.video.VideoUrl;
import com.naver.plug.moot.ui.media.data.MediaDataSource;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.moot.util.MootAccount;

/**
 * The lounge's media viewer: the viewer over the lounge's media items. A video shows its still
 * image with a play button, which asks the play key and the play addresses and plays the default
 * source.
 */
public class MootMediaViewerDialog extends MediaViewerDialog {

    public enum From {
        ARTICLE, PROFILE, BANNER, ALL_MEDIA
    }

    private MediaDataSource dataSource;
    private Button play;
    private VideoView video;

    public MootMediaViewerDialog(Context context) {
        super(context);
    }

    public static MootMediaViewerDialog create(Context context, From from, MediaDataSource dataSource, int index) {
        MootMediaViewerDialog dialog = new MootMediaViewerDialog(context);
        dialog.dataSource = dataSource;
        dialog.index = index;
        return dialog;
    }

    @Override
    protected int getCount() {
        return dataSource.getCount();
    }

    @Override
    protected String getImageUrl(int index) {
        MootResponses.MootMediaResponse.Data item = dataSource.getItem(index);
        return MediaUrlHelper.getUrl((item.postImage != null ? item.postImage.content : item.postVideo.content).imageUrl,
                MootAccount.VIEWER_IMAGE);
    }

    @Override
    protected void showPage() {
        super.showPage();
        if (play == null) {
            video = new VideoView(getContext());
            addView(video, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            play = new Button(getContext());
            play.setText(R.string.media_play);
            addView(play, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            play.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(dataSource.getItem(index).postVideo.content.videoId);
                }
            });
        }
        video.stopPlayback();
        video.setVisibility(GONE);
        play.setVisibility(dataSource.getItem(index).isVideoItem() ? VISIBLE : GONE);
    }

    /** Asks the play key, then the play addresses, and plays the default source. */
    void playVideo(final String videoId) {
        MootApiRequests.requestVideoPlayKey(videoId, response ->
                VideoUrlRequests.getVideoUrl(videoId, response.data.getKey()).execute(getContext(), new RequestListener<VideoUrl>() {
                    @Override
                    public void onSuccess(@NonNull VideoUrl videoUrl) {
                        for (VideoUrl.Video.Info info : videoUrl.getVideos().getList()) {
                            if (info.isDefault() && info.getEncodingOption().isEncodingComplete()) {
                                play.setVisibility(GONE);
                                video.setVisibility(VISIBLE);
                                video.setVideoURI(Uri.parse(MediaUrlHelper.getFullUrl(info.getSource())));
                                video.start();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        showToast(error.errorMessage);
                    }
                }), error -> showToast(error.errorMessage));
    }

    public VideoView getVideoView() {
        return video;
    }
}
