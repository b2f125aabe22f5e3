/*
 * Shows one image at screen size as a FragmentView. The static show and open methods create a
 * viewer on the SDK context, store the image address and show the viewer under a fixed tag, and
 * onCreateView later loads that address into the layout's image. The DataSource interface
 * describes a pageable list of article media that has a change listener.
 */
package com.naver.plug.cafe.ui.viewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.naver.plug.cafe.api.response.ArticleMedia;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.article.ArticleDisplayModel;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.util.image.ImageLoader;
import com.naver.plug.ui.base.FragmentView;

/** An image of a cafe article, large over the screen; a tap or back closes it. */
public class ImageViewer extends FragmentView {

    /** The media a viewer pages through; the listener hears when more have come. */
    public interface DataSource {
        interface Listener {
            void onDataChanged();
        }

        int getCount();

        ArticleMedia getMedia(int index);

        void setListener(Listener listener);
    }

    /**
     * Must be set before the view is created, because onCreateView reads it once to start loading;
     * the static factories set it right after construction.
     */
    private String imageUrl;

    public ImageViewer(Context context) {
        super(context);
    }

    public static void show(ArticleDisplayModel model, ImageAttachment attachment) {
        ImageViewer viewer = new ImageViewer(GlinkSdk.getContext());
        // Uses the attachment's viewer image address; the display model is not read.
        viewer.imageUrl = attachment.getViewerImageUri().toString();
        viewer.show("com.naver.glink.image-viewer");
    }

    /** Opens one image by its address. */
    public static void open(String url) {
        ImageViewer viewer = new ImageViewer(GlinkSdk.getContext());
        viewer.imageUrl = url;
        viewer.show("com.naver.glink.image-viewer");
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.view_image_viewer, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.full_image);
        // Loading is handed to ImageLoader with the address exactly as stored.
        ImageLoader.loadImage(image, imageUrl);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the image closes the viewer.
                dismiss();
            }
        });
        return view;
    }
}
