package com.naver.plug.moot.api.request;

import com.naver.plug.core.api.PlugError;

/**
 * The failure of a lounge API call.
 */
public interface ErrorCallback {
    void onError(PlugError error);
}
