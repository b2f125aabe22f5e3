/*
 * Shows one still or animated image in the media viewer and releases it afterwards. bind loads the
 * image only for the active page and only stops a playing GIF for inactive ones. recycle stops the
 * GIF, cancels the Glide request, frees the bitmap and drops the scale listener. A failed load
 * reveals an error view whose retry button binds the page again.
 */
package com.naver.plug.moot.ui.media.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.widget.dragviewer.DragView;
import com.naver.plug.cafe.ui.widget.photoview.PhotoView;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.util.MediaUrlHelper;
import com.naver.plug.moot.util.MootAccount;
import com.naver.plug.ui.dialog.MootMediaViewerDialog;
import com.yg.glide370.Glide;
import com.yg.glide370.load.engine.DiskCacheStrategy;
import com.yg.glide370.load.resource.drawable.GlideDrawable;
import com.yg.glide370.load.resource.gif.GifDrawable;
import com.yg.glide370.request.RequestListener;
import com.yg.glide370.request.target.Target;

public class ImagePage implements MediaItemView {
    private static final String LOG_TAG = "b";

    private final View rootView;
    final PhotoView photoView;
    private final View errorView;
    private final View retryButton;

    /**
     * Package-private so ScaleForwarder can read it. It is set only when the root view is a
     * DragView and is cleared in recycle.
     */
    ScaleListener scaleListener;

    public ImagePage(final View itemView) {
        rootView = itemView;

        errorView = itemView.findViewById(R.id.viewer_error_view);
        retryButton = itemView.findViewById(R.id.retry);
        GlinkSdk.getInstance().setViewEnabled(retryButton, true);

        photoView = (PhotoView) itemView.findViewById(R.id.full_image);
        // A tap on the image is forwarded to the viewer dialog as an event
        photoView.setOnViewTapListener(
                (view, x, y) -> BusHelper.post(new MootMediaViewerDialog.ViewTapEvent(-1)));

        // Only a DragView root receives zoom changes; for other roots no scale listener is
        // installed on the photo view.
        if (itemView instanceof DragView) {
            scaleListener = (DragView) itemView;
            photoView.setOnScaleChangeListener(ScaleForwarder.create(this));
        }
    }

    private void loadImage(final Context context, final MootResponses.MootMediaResponse.Data mediaData) {
        errorView.setVisibility(View.GONE);

        // The URL is rebuilt with the viewer image preset. The SOURCE strategy caches the original
        // download rather than resized results, and dontTransform applies no Glide transformation.
        final String url = MediaUrlHelper.buildUrl(mediaData.postImage.content.imageUrl, MootAccount.VIEWER_IMAGE);
        Glide.with(context).load(url).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontTransform()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                            boolean isFirstResource) {
                        // Both callbacks return false, so Glide still does its default failure and
                        // success handling on the target.
                        errorView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                            Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(photoView);
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable and detaches that drawable's callback; any
     * drawable is then cleared from the view. Exceptions are logged and not rethrown.
     */
    private static void recycleBitmap(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        try {
            Drawable d = imageView.getDrawable();
            if (d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                if (b != null) {
                    b.recycle();
                }
                d.setCallback(null);
            }
            imageView.setImageDrawable(null);
        } catch (Exception e) {
            Log.d(LOG_TAG, "", e);
        }
    }

    private void stopGif() {
        if (photoView.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) photoView.getDrawable()).stop();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bind(final Context context, final MootMediaViewerDialog.From from,
            final MootResponses.MootMediaResponse.Data mediaData, final boolean isActive) {
        if (isActive) {
            if (mediaData.postImage != null && mediaData.postImage.content != null) {
                loadImage(context, mediaData);
            }
            // Retry runs bind again as active with the same arguments, and loadImage hides the
            // error view before reloading.
            retryButton.setOnClickListener(view -> bind(context, from, mediaData, true));
        } else {
            stopGif();
        }
    }

    @Override
    public void recycle() {
        // Glide.clear cancels any pending load for the view before its bitmap is recycled.
        stopGif();
        Glide.clear(photoView);
        recycleBitmap(photoView);
        photoView.setOnScaleChangeListener(null);
        scaleListener = null;
    }

    @Override
    public void pause() {}

    /**
     * Receives the photo view's overall scale after each zoom change.
     */
    public interface ScaleListener {
        void onScale(float scaleFactor);
    }
}
