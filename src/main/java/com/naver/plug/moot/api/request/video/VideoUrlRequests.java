/*
 * Builds the request for a video's playback URL. It combines the video id in the path with key,
 * sid and devt query parameters, sends it to the configured video host, and reads the reply as
 * VideoUrl.
 */
package com.naver.plug.moot.api.request.video;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestBuilder;
import com.naver.plug.moot.model.video.VideoUrl;

import java.util.HashMap;
import java.util.Map;

public class VideoUrlRequests {

    private static int getSid() {
        // Development builds send a different sid than production builds.
        return GlinkSdk.isDevelopment() ? 22027 : 2027;
    }

    public static Request<VideoUrl> getVideoUrl(String videoId, String key) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("key", key);
        parameters.put("sid", String.valueOf(VideoUrlRequests.getSid()));
        parameters.put("devt", "nmp_a");

        // videoId is appended to the path as given, with no encoding.
        String path = "/vod/play/v2.0/" + videoId;
        return new RequestBuilder<VideoUrl>()
                .method(0)
                .host(GlinkSdk.getInstance().config.videoHost)
                .path(path)
                .parameters(parameters)
                .responseClass(VideoUrl.class)
                .timeoutMs(10000)
                .toRequest();
    }
}
