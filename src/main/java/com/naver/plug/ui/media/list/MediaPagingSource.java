/*
 * Keeps a growing in-memory list of image or video media fetched page by page, 20 items per
 * request, with the type choosing which request is built. reload clears everything and fetches the
 * first page; getMedia fetches the next page when the caller reads within 10 items of the end,
 * using the last response's metadata as the cursor. loadNextPage starts nothing while
 * currentRequest is set, and each successful page is appended to the list and broadcast to the
 * registered FetchListeners.
 */
package com.naver.plug.ui.media.list;

import android.content.Context;
import android.support.annotation.NonNull;

import com.naver.plug.cafe.api.requests.WriteListRequests;
import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.api.response.MediaResponse;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.ui.media.MediaDataSource;
import com.naver.plug.ui.media.allmedia.MediaListModel;

import java.util.ArrayList;
import java.util.List;

public class MediaPagingSource implements MediaDataSource {

    private static final int PAGE_SIZE = 20;
    /**
     * How close to the end of the loaded items a read must come before the next page is requested;
     * see getMedia for the comparison.
     */
    private static final int PREFETCH_THRESHOLD = 10;

    private final Context context;
    public final Menu.Type type;

    /**
     * Set while a request is in flight and cleared in that request's onFinally; loadNextPage
     * treats it as the in-progress flag.
     */
    private Request<MediaResponse> currentRequest;
    /**
     * Latest successful page; its metadata is the next page's cursor and carries isLast. Null
     * until the first page succeeds, which blocks paging.
     */
    private MediaResponse lastResponse;
    private List<ArticleMedia> items;
    /**
     * Registered observers; each receives every page result through notifyListeners.
     */
    private List<FetchListener> listeners;

    MediaPagingSource(Context context, Menu.Type type) {
        this.context = context;
        this.type = type;
        items = new ArrayList<ArticleMedia>();
        listeners = new ArrayList<FetchListener>();
    }

    /**
     * A null cursor means the first page and sends -1 for both ids; later pages send the last
     * article and attach ids from the previous metadata. Any type besides IMAGES or VIDEOS throws
     * IllegalStateException.
     */
    private Request<MediaResponse> buildRequest(MediaResponse.Cursor cursor) {
        int lastArticleId = cursor != null ? cursor.lastArticleId : -1;
        int lastAttachId = cursor != null ? cursor.lastAttachId : -1;
        switch (type) {
            case IMAGES:
                return WriteListRequests.imagesRequest(PAGE_SIZE, lastArticleId, lastAttachId);
            case VIDEOS:
                return WriteListRequests.videosRequest(PAGE_SIZE, lastArticleId, lastAttachId);
            default:
                throw new IllegalStateException("지원하지 않는 메뉴 타입입니다.");
        }
    }

    private void loadNextPage() {
        // No next page can be requested before the first page has loaded.
        if (lastResponse == null || lastResponse.metadata == null) {
            return;
        }

        // 로딩 중이거나 리스트 끝에 도달했을 경우 중단
        if (currentRequest != null || lastResponse.metadata.isLast) {
            return;
        }

        currentRequest = buildRequest(lastResponse.metadata);
        // Only onSuccess and onFinally are handled, so a failed next page notifies no listener;
        // currentRequest is cleared in onFinally, so the next getMedia near the end tries again
        // with the same cursor.
        currentRequest.execute(context, new RequestListener<MediaResponse>() {
            @Override
            public void onSuccess(@NonNull MediaResponse result) {
                lastResponse = result;
                // Pages are appended in arrival order, so indices handed out for earlier pages
                // stay valid.
                items.addAll(result.getMediaList());
                notifyListeners(result, null);
            }

            @Override
            public void onFinally(MediaResponse result, PlugError error) {
                currentRequest = null;
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean containsMedia(ArticleMedia media) {
        return items.contains(media);
    }

    @Override
    public int indexOf(ArticleMedia media) {
        return items.indexOf(media);
    }

    @Override
    public int indexOfMootData(MootResponses.MootMediaResponse.Data data) {
        return 0;
    }

    @Override
    public MootResponses.MootMediaResponse.Data getMootMedia(int i) {
        return null;
    }

    @Override
    public ArticleMedia getMedia(int index) {
        // Prefetch check before reading: with 20 items, index 10 gives 20 < 20, false, while index
        // 11 gives 20 < 21, true, so the next page is requested. The page is appended by the
        // request callback, so this call reads the list as it stands; an index at or past
        // getCount() throws IndexOutOfBoundsException.
        if (getCount() < index + PREFETCH_THRESHOLD) {
            loadNextPage();
        }
        return items.get(index);
    }

    @Override
    public boolean containsMootData(MootResponses.MootMediaResponse.Data data) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean isVideoList() {
        return type == Menu.Type.VIDEOS;
    }

    @Override
    public boolean isImageList() {
        return type == Menu.Type.IMAGES;
    }

    @Override
    public void notifyListeners(MediaResponse result, PlugError error) {
        // Iterates the live list, so a listener must not add or remove listeners from inside
        // onResult, or the for-each throws ConcurrentModificationException.
        for (FetchListener listener : listeners) {
            listener.onResult(result, error);
        }
    }

    @Override
    public void notifyMootListeners(MootResponses.MootMediaResponse result, PlugError error) {

    }

    @Override
    public void reload() {
        // Any in-flight request, first page or next page, is cancelled and dropped before the list
        // and cursor are reset.
        if (currentRequest != null) {
            currentRequest.cancel();
            currentRequest = null;
        }
        lastResponse = null;
        items.clear();
        currentRequest = buildRequest(null);
        // Unlike loadNextPage, a failure here is reported to listeners as (null, error);
        // lastResponse stays null, so paging stays blocked until the next successful reload.
        currentRequest.execute(context, new RequestListener<MediaResponse>() {
            @Override
            public void onSuccess(@NonNull MediaResponse result) {
                lastResponse = result;
                items.addAll(result.getMediaList());
                notifyListeners(result, null);
            }

            @Override
            public void onFinally(MediaResponse result, PlugError error) {
                currentRequest = null;
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                notifyListeners(null, error);
            }
        });
    }

    @Override
    public void addListener(FetchListener listener) {
        // Duplicates by equals are ignored, so adding the same listener twice still yields one
        // callback per result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(FetchListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    @Override
    public void addModelListener(MediaListModel.MediaListListener listener) {

    }

    @Override
    public void removeModelListener(MediaListModel.MediaListListener listener) {

    }

    /**
     * Called with a non-null page and null error on success, or with null data and the error when
     * a reload fails.
     */
    public interface FetchListener {
        void onResult(MediaResponse data, PlugError error);
    }
}
