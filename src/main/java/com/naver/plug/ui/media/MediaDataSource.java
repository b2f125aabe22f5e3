/*
 * Declares the paged media a grid reads, for two kinds of item: the cafe's ArticleMedia (getMedia,
 * indexOf, containsMedia) and the lounge's media items (getMootMedia, indexOfMootData,
 * containsMootData). Both kinds are looked up by the same flat index, which getCount bounds. The
 * listener and notify methods have empty defaults, so an implementation overrides only the ones
 * for its kind, and a call to any of the others does nothing.
 */
package com.naver.plug.ui.media;

import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.api.response.ArticleMediaResponse;
import com.naver.plug.cafe.api.response.MediaResponse;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.ui.media.allmedia.MediaListModel;
import com.naver.plug.ui.media.list.MediaPagingSource;

/**
 * The media of a grid, paged from the server: the cafe's ArticleMedia or the lounge's media items.
 */
public interface MediaDataSource {

    /**
     * Counts media items, not grid rows; the adapter turns this count into rows.
     */
    int getCount();

    boolean isEmpty();

    void reload();

    boolean isImageList();

    boolean isVideoList();

    boolean containsMedia(ArticleMedia media);

    int indexOf(ArticleMedia media);

    ArticleMedia getMedia(int index);

    boolean containsMootData(MootResponses.MootMediaResponse.Data data);

    int indexOfMootData(MootResponses.MootMediaResponse.Data data);

    MootResponses.MootMediaResponse.Data getMootMedia(int index);

    default void addListener(MediaPagingSource.FetchListener listener) {
    }

    default void removeListener(MediaPagingSource.FetchListener listener) {
    }

    default void addListener(MediaListModel.MediaListListener listener) {
    }

    default void removeListener(MediaListModel.MediaListListener listener) {
    }

    default void addModelListener(MediaListModel.MediaListListener listener) {
    }

    default void removeModelListener(MediaListModel.MediaListListener listener) {
    }

    default void notifyListeners(MediaResponse response, PlugError error) {
    }

    default void notifyListeners(ArticleMediaResponse response, PlugError error) {
    }

    default void notifyMootListeners(MootResponses.MootMediaResponse response, PlugError error) {
    }
}
