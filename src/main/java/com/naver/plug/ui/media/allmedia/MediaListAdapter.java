/*
 * Reuses the cafe grid's row building and tap handling. It overrides only where a thumbnail's
 * address and its video flag come from, so both are read from the lounge's media items at the
 * grid's flat index.
 */
package com.naver.plug.ui.media.allmedia;

import android.content.Context;

import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.ui.media.MediaDataSource;

/**
 * The lounge's media grid: the grid of the cafe's, over the lounge's media items.
 */
public class MediaListAdapter extends com.naver.plug.ui.media.list.MediaListAdapter {

    private MootResponses.MootMediaResponse.Data currentItem;

    public MediaListAdapter(Context context, int columns, MediaDataSource dataSource) {
        super(context, columns, dataSource);
    }

    public MootResponses.MootMediaResponse.Data getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(MootResponses.MootMediaResponse.Data item) {
        currentItem = item;
    }

    /**
     * A photo item gives its postImage content, and any other item gives its postVideo content.
     */
    private MootResponses.MootMediaResponse.Content content(int index) {
        MootResponses.MootMediaResponse.Data item = dataSource.getMootMedia(index);
        return item.isPhotoItem() ? item.postImage.content : item.postVideo.content;
    }

    @Override
    protected String getImageUrl(int index) {
        return content(index).imageUrl;
    }

    /**
     * Decided by the item's own video flag, separately from which content content() picked.
     */
    @Override
    protected boolean isVideo(int index) {
        return dataSource.getMootMedia(index).isVideoItem();
    }
}
