package com.naver.plug.ui.dialog;

import android.content.Context;

import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.ui.media.data.MediaDataSource;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.moot.util.MootAccount;

/** The lounge's media viewer: the viewer over the lounge's media items (a video's still image). */
public class MootMediaViewerDialog extends MediaViewerDialog {

    public enum From {
        ARTICLE, PROFILE, BANNER, ALL_MEDIA
    }

    private MediaDataSource dataSource;

    public MootMediaViewerDialog(Context context) {
        super(context);
    }

    public static MootMediaViewerDialog create(Context context, From from, MediaDataSource dataSource, int index) {
        MootMediaViewerDialog dialog = new MootMediaViewerDialog(context);
        dialog.dataSource = dataSource;
        dialog.index = index;
        return dialog;
    }

    @Override
    protected int getCount() {
        return dataSource.getCount();
    }

    @Override
    protected String getImageUrl(int index) {
        MootResponses.MootMediaResponse.Data item = dataSource.getItem(index);
        return MediaUrlHelper.getUrl((item.postImage != null ? item.postImage.content : item.postVideo.content).imageUrl,
                MootAccount.VIEWER_IMAGE);
    }
}
