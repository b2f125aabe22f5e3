package com.naver.plug.moot.api.request;

import com.android.volley.Response;
import com.naver.plug.core.api.request.RequestBuilder;

import java.lang.reflect.Type;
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
}
