/*
 * Loads remote images into ImageViews through Glide in three ways: as-is with a thumbnail
 * placeholder, cropped into a circle, or through MootImageTransform. It also offers a URL check
 * for GIF images. Each loader takes its Glide request from the view's own context.
 */
package com.naver.plug.cafe.util.image;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.ui.transform.MootImageTransform;
import com.yg.glide370.Glide;
import com.yg.glide370.load.engine.DiskCacheStrategy;
import com.yg.glide370.request.target.BitmapImageViewTarget;

public class ImageLoader {



    public static void loadImage(final ImageView view, String imageUrl) {
        // Only this loader maps a null URL to an empty string before it is handed to Glide.
        if (imageUrl == null) {
            imageUrl = "";
        }

        Glide.with(view.getContext())
            .load(imageUrl)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .dontTransform()
            .placeholder(R.drawable.pl_img_thumb_none)
            .into(view);
    }

    public static boolean isGif(String imageUrl) {
        // This matches ".gif" or ".GIF" anywhere in the string, including a query part such as
        // "x.php?f=a.gif". Mixed case such as ".Gif" returns false.
        return imageUrl != null && (imageUrl.contains(".gif") || imageUrl.contains(".gif".toUpperCase()));
    }


    public static void loadCircularImage(final ImageView view, String imageUrl) {
        Glide.with(view.getContext())
                .load(imageUrl)
                .asBitmap()
                .placeholder(R.drawable.cf_img_pfdefault)
                .centerCrop()
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // With no context, the resources needed to build the drawable cannot be
                        // reached, so the result is dropped.
                        if (view.getContext() == null) return;
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
                        // setCircular clips the centre-cropped bitmap to a circle that fits its
                        // shorter side.
                        circularBitmapDrawable.setCircular(true);
                        setDrawable(circularBitmapDrawable);
                    }
                });
    }

    public static void loadTransformedImage(final ImageView view, String imageUrl) {
        Glide.with(view.getContext()).load(imageUrl)
                .placeholder(R.drawable.cf_img_pfdefault)
                .transform(new MootImageTransform(view.getContext()))
                .into(view);
    }

}
