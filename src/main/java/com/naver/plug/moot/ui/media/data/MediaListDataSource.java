/*
 * Gives the viewer a fixed list of media items by position. getItem returns null for positions
 * outside 0 to size-1 instead of throwing. Observer registration does nothing because this class
 * never changes the list.
 */
package com.naver.plug.moot.ui.media.data;

import com.naver.plug.moot.api.response.MootResponses;

import java.util.List;

public class MediaListDataSource implements MediaDataSource {

    private final List<MootResponses.MootMediaResponse.Data> items;

    public MediaListDataSource(final List<MootResponses.MootMediaResponse.Data> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MootResponses.MootMediaResponse.Data getItem(final int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void registerObserver(final DataObserver observer) {}
}
