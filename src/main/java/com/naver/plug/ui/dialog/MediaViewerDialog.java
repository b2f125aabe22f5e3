package com.naver.plug.ui.dialog;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.plug.cafe.ui.viewer.ImageViewer;
import com.naver.plug.cafe.util.image.ImageLoader;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.ui.base.FragmentView;

/**
 * The media viewer: one image large over the screen; a swipe to the left shows the next, to the
 * right the one before, and a swipe up or down or a tap closes it.
 */
public class MediaViewerDialog extends FragmentView {

    public enum From {
        ALL_MEDIA
    }

    private ImageViewer.DataSource dataSource;
    int index;
    private ImageView image;

    public MediaViewerDialog(Context context) {
        super(context);
    }

    public static MediaViewerDialog newInstance(Context context, From from, ImageViewer.DataSource dataSource, int index) {
        MediaViewerDialog dialog = new MediaViewerDialog(context);
        dialog.dataSource = dataSource;
        dialog.index = index;
        return dialog;
    }

    public int getIndex() {
        return index;
    }

    /** How many media there are to page through. */
    protected int getCount() {
        return dataSource.getCount();
    }

    /** The image of the media at index. */
    protected String getImageUrl(int index) {
        ArticleMedia media = dataSource.getMedia(index);
        return media.imageUrl;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.view_image_viewer, container, false);
        image = (ImageView) view.findViewById(R.id.full_image);
        final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                dismiss();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    dismiss();
                } else {
                    page(velocityX < 0 ? 1 : -1);
                }
                return true;
            }
        });
        image.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestures.onTouchEvent(event);
            }
        });
        return view;
    }

    @Override
    protected void onViewCreated() {
        showPage();
    }

    /** Moves by step (1 the next, -1 the one before), within the media. */
    public void page(int step) {
        int next = index + step;
        if (next >= 0 && next < getCount()) {
            index = next;
            showPage();
            // The media list under the viewer scrolls to it.
            postEvent(dataSource.getMedia(index));
        }
    }

    protected void showPage() {
        ImageLoader.loadImage(image, MediaUrlHelper.getFullUrl(getImageUrl(index)));
    }
}
