/*
 * Applies gestures to the view's own transform properties instead of an image matrix: scale for
 * pinch, rotation for the rotate detector, translation for one-finger drags. Each touch is copied
 * into parent coordinates and fed to the tap, scale and rotate detectors, and its position gives
 * the drag delta. setImageDrawable resets all five properties.
 */
package com.veldatix.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Large image viewer: two fingers zoom and rotate the image, one finger moves it, and a tap runs
 * the click listener. A new image starts unzoomed.
 */
public class PhotoView extends ExpandedImageView implements RotateListener {

    /**
     * Zoom stays between 1x and 5x.
     */
    private static final float MAX_SCALE = 5f;

    private final RotateGestureDetector rotateDetector = new RotateGestureDetector(this);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private float lastX, lastY;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom is clamped: 4.5 × 1.2 = 5.4 becomes 5, and a pinch below 1 stops at 1;
                // getScaleX stands for both axes because both are always set together.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onClick(PhotoView.this);
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setScaleX(1f);
        setScaleY(1f);
        setRotation(0f);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gestures are read in the parent's coordinates, which the view's own zoom, turn and
        // move do not change.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        tapDetector.onTouchEvent(parentEvent);
        scaleDetector.onTouchEvent(parentEvent);
        rotateDetector.handleTouch(parentEvent);
        // Only a move with a single pointer drags.
        if (parentEvent.getPointerCount() == 1 && parentEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setTranslationX(getTranslationX() + parentEvent.getX() - lastX);
            setTranslationY(getTranslationY() + parentEvent.getY() - lastY);
        }
        // The point is saved on every event, including the down, so a drag starts from the
        // touch-down point instead of jumping.
        lastX = parentEvent.getX();
        lastY = parentEvent.getY();
        // The copy came from obtain, so it is recycled here; the original event is left unchanged.
        parentEvent.recycle();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void onRotate(float rotate, float x, float y) {
        // Each rotate step adds to the current rotation.
        setRotation(getRotation() + rotate);
    }
}
