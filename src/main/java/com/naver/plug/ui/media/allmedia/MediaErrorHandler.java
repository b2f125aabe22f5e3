/*
 * Holds a single shared error callback for media paging requests. Its only reaction to an error is
 * to notify the tab navigator; the error itself is not inspected.
 */
package com.naver.plug.ui.media.allmedia;

import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ErrorCallback;

final class MediaErrorHandler implements ErrorCallback {

    private static final MediaErrorHandler INSTANCE = new MediaErrorHandler();

    private MediaErrorHandler() {
    }

    public static ErrorCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onError(PlugError error) {
        TabNavigator.notifyTabsChanged();
    }
}
