/*
 * Adapts a MediaDataSource to the image viewer's DataSource interface: count and item lookups pass
 * straight through, and setListener bridges the source's fetch results into the viewer's
 * onDataChanged callback. At most one bridging FetchListener is registered on the source at a
 * time.
 */
package com.naver.plug.ui.media.list;

import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.api.response.MediaResponse;
import com.naver.plug.cafe.ui.viewer.ImageViewer;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.ui.media.MediaDataSource;

public class MediaListAdapterWrapper implements ImageViewer.DataSource {

    private final MediaDataSource source;
    /**
     * The bridge currently registered on the source, or null; kept so it can be removed before a
     * new one is added.
     */
    private MediaPagingSource.FetchListener listener;

    public MediaListAdapterWrapper(MediaDataSource source) {
        this.source = source;
    }

    @Override
    public int getCount() {
        return source.getCount();
    }

    @Override
    public ArticleMedia getMedia(int i) {
        return source.getMedia(i);
    }

    @Override
    public void setListener(final Listener callback) {

        // Unregisters any earlier bridge first so repeated calls don't stack listeners on the
        // shared source; passing null just clears it.
        if (listener != null) {
            source.removeListener(listener);
            listener = null;
        }

        if (callback != null) {
            // notify the viewer only when a page was loaded successfully
            listener = new MediaPagingSource.FetchListener() {
                @Override
                public void onResult(MediaResponse data, PlugError error) {
                    if (data != null) {
                        callback.onDataChanged();
                    }
                }
            };
            source.addListener(listener);
        }
    }
}
