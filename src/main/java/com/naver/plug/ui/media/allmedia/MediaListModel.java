/*
 * Holds the list of media items for one menu type and loads them from the photos or videos API.
 * reload() replaces the whole list with a fresh first page. getMootMedia() fetches and appends the
 * next page when it is asked for the last item. Registered MediaListListeners hear about each
 * reload and each appended page. The ArticleMedia and FetchListener parts of the interface are
 * empty here.
 */
package com.naver.plug.ui.media.allmedia;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.api.response.ArticleMediaResponse;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ApiRequest;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.ui.media.MediaDataSource;
import com.naver.plug.ui.media.list.MediaPagingSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaListModel implements MediaDataSource {

    public interface MediaListListener {
        void onResponse(MootResponses.MootMediaResponse response, PlugError error);
    }

    /**
     * Its paging cursor is what the next-page request and the append check in getMootMedia use.
     */
    MootResponses.MootMediaResponse lastResponse;

    /**
     * reload points this at the list taken from the response rather than copying it; later pages
     * are appended to that list.
     */
    List<MootResponses.MootMediaResponse.Data> items;
    private ApiRequest<MootResponses.MootMediaResponse> pendingRequest;
    private List<MediaListListener> listeners = new ArrayList<>();
    private final Menu.Type type;

    MediaListModel(Menu.Type type) {
        this.type = type;
        this.items = new ArrayList<>();
    }

    @Override
    public void addListener(MediaListListener listener) {
        // Repeated adds of the same listener are ignored, so it is notified only once per
        // response.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(MediaListListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addListener(MediaPagingSource.FetchListener l) {

    }

    @Override
    public void removeListener(MediaPagingSource.FetchListener l) {

    }

    @Override
    public void notifyListeners(ArticleMediaResponse response, PlugError error) {

    }

    @Override
    public void notifyMootListeners(MootResponses.MootMediaResponse response, PlugError error) {
        for(MediaListListener listener : listeners) {
            listener.onResponse(response, error);
        }
    }

    @Override
    public boolean containsMedia(ArticleMedia media) {
        return false;
    }

    @Override
    public int indexOf(ArticleMedia media) {
        return 0;
    }

    @Override
    public ArticleMedia getMedia(int index) {
        return null;
    }

    @Override
    public boolean containsMootData(MootResponses.MootMediaResponse.Data data) {
        return items.contains(data);
    }

    @Override
    public int indexOfMootData(MootResponses.MootMediaResponse.Data data) {
        return items.indexOf(data);
    }

    @Override
    public MootResponses.MootMediaResponse.Data getMootMedia(int index) {
        // -1 is the not-found index from indexOfMootData and gives null instead of an exception.
        if(index == -1) {
            return null;
        }

        final int ITEMS_TO_RELOAD = 1;

        // With 20 items, index 19 meets 20 <= 20 and starts the next-page fetch, while index 18
        // does not. Every call for the last item while a next page exists starts a request.
        if(getCount() <= (index + ITEMS_TO_RELOAD) && lastResponse.paging.hasNextPage()) {
            MootApiRequests.fetchMedia(GlinkSdk.getSession().getCafeId(), getApiPath(),
                            lastResponse.paging, response -> {
                                TabNavigator.notifyTabsChanged();
                                Map<String, String> nextPageParams = response.paging.getNextPageParams();
                                // Append only when the paging cursor moved on from the last response; the last
                                // page (no cursor) only while the list still had one
                                if(nextPageParams == null ? lastResponse.paging.hasNextPage()
                                        : !nextPageParams.get("mediaNo").equals(lastResponse.paging.getNextPageParams().get("mediaNo"))) {
                                    // Listeners are notified only when items were actually
                                    // appended.
                                    items.addAll(response.data);
                                    notifyMootListeners(response, null);
                                }
                                // Stored even when nothing was appended, so the next page request
                                // uses the newest cursor.
                                lastResponse = response;
                            }, MediaErrorHandler.getInstance());
        }

        // Returns the item at once; the page being fetched arrives later through the listeners.
        return items.get(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public boolean contains(MootResponses.MootMediaResponse.Data item) {
        return items.contains(item);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public void reload() {
        // Cancels the earlier first-page request so its late response cannot overwrite the list
        // that is about to load.
        if(pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        // Cleared before the request so the list reads as empty until the response arrives.
        items.clear();
        pendingRequest = MootApiRequests.fetchMedia(GlinkSdk.getSession().getCafeId(), getApiPath(),
                response -> {
                    TabNavigator.notifyTabsChanged();
                    lastResponse = response;
                    items = response.data;
                    notifyMootListeners(response, null);
                }, error -> {
                    TabNavigator.notifyTabsChanged();
                    notifyMootListeners(null, error);
                });
    }

    @Override
    public boolean isImageList() {
        return type == Menu.Type.IMAGES;
    }

    @Override
    public boolean isVideoList() {
        return type == Menu.Type.VIDEOS;
    }

    /**
     * Any type other than IMAGES falls back to the videos path.
     */
    private String getApiPath() {
        if(isImageList()) {
            return "/photos";
        }
        else {
            return "/videos";
        }
    }
}
