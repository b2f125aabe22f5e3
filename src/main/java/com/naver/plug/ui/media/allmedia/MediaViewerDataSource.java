/*
 * Adapts the shared media list model to the data source interface of the media viewer. Item
 * requests go through getMootMedia, so paging in the viewer can load the next page. A registered
 * observer is told of each successful response.
 */
package com.naver.plug.ui.media.allmedia;

import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.ui.media.MediaDataSource;

public class MediaViewerDataSource implements com.naver.plug.moot.ui.media.data.MediaDataSource {

    private final MediaDataSource dataSource;
    private MediaListModel.MediaListListener listener;

    MediaViewerDataSource(MediaDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getCount() {
        return dataSource.getCount();
    }

    @Override
    public MootResponses.MootMediaResponse.Data getItem(int position) {
        // Mirrors the -1 guard in getMootMedia.
        if(position == -1) {
            return null;
        }

        return dataSource.getMootMedia(position);
    }

    @Override
    public void registerObserver(DataObserver observer) {
        // Only one observer is linked at a time; a new registration first detaches the previous
        // listener.
        if(listener != null) {
            dataSource.removeListener(listener);
            listener = null;
        }

        // Passing null only detaches the old listener. Error responses never call onChanged.
        if(observer != null) {
            listener = (response, error) -> {
                if(response != null) {
                    observer.onChanged();
                }
            };
            dataSource.addListener(listener);
        }
    }
}
