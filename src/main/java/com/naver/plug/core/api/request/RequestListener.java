package com.naver.plug.core.api.request;

import android.support.annotation.NonNull;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;

/**
 * The result of a request, on the main thread: onSuccess or onFailure, then onFinally.
 */
public class RequestListener<T extends Response> {

    public void onSuccess(@NonNull T response) {
    }

    public void onFailure(@NonNull PlugError error) {
    }

    public void onFinally(T response, PlugError error) {
    }
}
