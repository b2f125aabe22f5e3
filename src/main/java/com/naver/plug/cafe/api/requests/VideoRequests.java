package com.naver.plug.cafe.api.requests;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestBuilder;

/** Tells the video host that a video is played, so that it counts the play. */
public class VideoRequests {

    public static class VideoResponse extends Response {
    }

    public static Request<VideoResponse> create(String videoId) {
        return new RequestBuilder<VideoResponse>()
                .method(1)
                .host(GlinkSdk.getInstance().config.videoHost)
                .path("/vod/count/" + videoId)
                .responseClass(VideoResponse.class)
                .toRequest();
    }
}
