/*
 * Gives the media viewer a count, an item for each position, and a way to register observers whose
 * onChanged it can call.
 */
package com.naver.plug.moot.ui.media.data;

import com.naver.plug.moot.api.response.MootResponses;

/** The media the viewer pages through. */
public interface MediaDataSource {

    interface DataObserver {
        void onChanged();
    }

    int getCount();

    MootResponses.MootMediaResponse.Data getItem(int position);

    void registerObserver(DataObserver observer);
}
