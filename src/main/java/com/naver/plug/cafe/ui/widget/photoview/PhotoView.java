package com.naver.plug.cafe.ui.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image view that shows its image fitted, zooms it with two fingers, pans and flings it with
 * one, and reports taps. The touch and matrix work is done by PhotoViewHelper.
 */
public class PhotoView extends ImageView {
    private final PhotoViewHelper helper;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        helper = new PhotoViewHelper(this);
    }

    public void setOnViewTapListener(PhotoViewHelper.OnViewTapListener listener) {
        helper.setOnViewTapListener(listener);
    }

    public void setOnScaleChangeListener(PhotoViewHelper.OnScaleChangeListener listener) {
        helper.setOnScaleChangeListener(listener);
    }

    /**
     * The current zoom; 1 is the fitted image.
     */
    public float getScale() {
        return helper.getScale();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the helper exists.
        if (helper != null) {
            helper.reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        helper.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return helper.onTouch(event);
    }
}
