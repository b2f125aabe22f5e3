package com.naver.plug.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.image.ImageLoader;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.ui.media.data.MediaDataSource;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.moot.util.MootAccount;
import com.naver.plug.ui.base.FragmentView;

/** The lounge's media viewer: an image (or a video's still) large over the screen; a tap or back closes it. */
public class MootMediaViewerDialog extends FragmentView {

    public enum From {
        ARTICLE, PROFILE, BANNER, ALL_MEDIA
    }

    private MediaDataSource dataSource;
    private int index;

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
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.view_image_viewer, container, false);
        MootResponses.MootMediaResponse.Data item = dataSource.getItem(index);
        MootResponses.MootMediaResponse.Content content = item.postImage != null ? item.postImage.content : item.postVideo.content;
        ImageView image = (ImageView) view.findViewById(R.id.full_image);
        ImageLoader.loadImage(image, MediaUrlHelper.getUrl(content.imageUrl, MootAccount.VIEWER_IMAGE));
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
