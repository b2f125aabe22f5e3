package com.naver.plug.moot.api.request;

import com.android.volley.Response;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.core.api.request.RequestBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The lounge (moot) API: paths under PREFIX on the community server.
 */
public class MootApiRequests {
    public static final String PREFIX = "/moot";

    static <T> ApiRequest<T> get(String path, Map<String, String> parameters, Type type,
                                 Response.Listener<T> listener, ErrorCallback errorCallback) {
        return new ApiRequest<>(new RequestBuilder<T>().path(PREFIX + path).parameters(parameters)
                .responseClass(type).toRequest(), listener, errorCallback);
    }

    /** A page of posts at path (a board's or the whole lounge's). */
    public static ApiRequest<MootResponses.MootBoardPostsResponse> getPosts(String path, Map<String, String> pagingParams,
                                                                          Response.Listener listener, ErrorCallback errorCallback) {
        return get(path, pagingParams, MootResponses.MootBoardPostsResponse.class, listener, errorCallback);
    }

    /** A page of the lounge's posts that contain query. */
    public static ApiRequest<MootResponses.MootBoardPostsResponse> searchPosts(String path, String query, Map<String, String> pagingParams,
                                                                             Response.Listener listener, ErrorCallback errorCallback) {
        Map<String, String> parameters = new HashMap<>(pagingParams);
        parameters.put("loungeNo", String.valueOf(GlinkSdk.getCommunityId()));
        parameters.put("query", query);
        return get(path, parameters, MootResponses.MootBoardPostsResponse.class, listener, errorCallback);
    }
}
