/*
 * Sends a lounge API call as soon as it is constructed and turns the core request's callbacks into
 * a Volley-style success listener and an optional ErrorCallback. The wrapped Request is kept only
 * so that cancel can reach it.
 */
package com.naver.plug.moot.api.request;

import android.support.annotation.NonNull;

import com.android.volley.Response;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

/**
 * A sent lounge API call: its reply goes to a Volley listener, its failure to an ErrorCallback.
 */
public class ApiRequest<T extends com.naver.plug.core.api.Response> {
    private final Request<T> request;

    ApiRequest(Request<T> request, final Response.Listener<T> listener, final ErrorCallback errorCallback) {
        this.request = request;
        // Executing here with the SDK's context means building an ApiRequest is what sends it. The
        // listener is required, but errorCallback may be null, and then failures are dropped.
        request.execute(GlinkSdk.getContext(), new RequestListener<T>() {
            @Override
            public void onSuccess(@NonNull T response) {
                listener.onResponse(response);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        });
    }

    public void cancel() {
        request.cancel();
    }
}
