/*
 * Keeps the image matrix as a fitting matrix followed by the user's zoom and pan, and rebuilds
 * what the view draws after each change. PhotoView passes every touch to onTouch, which feeds a
 * ScaleGestureDetector and a GestureDetector; their callbacks change only the user matrix and then
 * call keepInBounds. A fling is run one frame at a time by FlingRunnable on a scroller. reset must
 * run whenever the drawable or the view size changes, because the fitting matrix depends on both.
 */
package com.naver.plug.cafe.ui.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.naver.plug.cafe.ui.widget.photoview.scroller.OverScrollerWrapper;
import com.naver.plug.cafe.ui.widget.photoview.scroller.ScrollerBase;

/**
 * Touch and matrix logic of a PhotoView. The image matrix is the fitting (centre-inside) matrix
 * followed by the user's zoom and pan; zoom stays between 1x and 3x, and the image is kept within
 * its edges. While the image is zoomed and can still pan in a drag's direction, the parent (a
 * ViewPager) is kept from taking the drag.
 */
public class PhotoViewHelper extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Zoom is measured against the fitted image, so 1 is the fitted size and 3 is three times it.
     */
    static final float MIN_SCALE = 1f;
    static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    /**
     * Maps the drawable's intrinsic bounds to fit centred inside the view; only reset sets it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the user's zoom and pan in view coordinates, because it is applied after the fit.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Rebuilt by applyMatrix; getDisplayRect maps through it, so the rect is only current after
     * the latest applyMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * One shared rect is returned by every getDisplayRect call, so a caller must read it before
     * the next call.
     */
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnScaleChangeListener scaleChangeListener;
    private OnViewTapListener viewTapListener;
    /**
     * Null when no fling is running.
     */
    private FlingRunnable flingRunnable;

    public PhotoViewHelper(ImageView imageView) {
        this.imageView = imageView;
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
        // With quick scale off, a double tap followed by a drag does not zoom.
        scaleDetector.setQuickScaleEnabled(false);
        gestureDetector = new GestureDetector(imageView.getContext(), this);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // suppMatrix only gets uniform scales and translations, so its x scale is the zoom; after
        // pinching to double size it reads 2.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the current drawable into the view at zoom 1.
     */
    public void reset() {
        // Stops a running fling so that it cannot move the new image.
        cancelFling();
        Drawable drawable = imageView.getDrawable();
        suppMatrix.reset();
        // A missing drawable, or one with no intrinsic size (such as a colour), gets the identity
        // matrix instead of a fit.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER scales uniformly to fit and centres: a 2000x1000 image in a 1000x1000 view
            // becomes 1000x500 with 250 pixels above and below.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        } else {
            baseMatrix.reset();
        }
        applyMatrix();
    }

    public boolean onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        // A second finger, or a touch on a zoomed image, is ours until a drag shows otherwise.
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN && getScale() > MIN_SCALE) {
            disallowParentIntercept(true);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch stops a fling, so the finger catches the moving image.
            cancelFling();
        }
        // Both detectors see every event; onScroll and onFling check the scale detector, so a
        // pinch does not also pan.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Every event is consumed so that the rest of the gesture keeps arriving.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
            return false;
        }
        float scale = getScale();
        // Clamps the resulting zoom and turns it back into a step: at 2.5 a factor of 1.5 would
        // give 3.75, so it is cut to 3 and the step becomes 1.2; at 3 any further spread gives 1
        // and nothing changes.
        factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor)) / scale;
        if (factor != 1f) {
            suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepInBounds();
            if (scaleChangeListener != null) {
                // The listener gets the clamped step, not the total zoom.
                scaleChangeListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {}

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scaleDetector.isInProgress()) {
            return false;
        }
        // canPan is judged on the rect before this move. At zoom 1 the image fits, so keepInBounds
        // centres it again and undoes the pan, and the parent is let take the drag.
        boolean canPan = getScale() > MIN_SCALE && canPan(distanceX, distanceY);
        suppMatrix.postTranslate(-distanceX, -distanceY);
        keepInBounds();
        // Once the image reaches its edge in the drag's direction, the parent is allowed to
        // intercept again, so a pager can turn to the next page.
        disallowParentIntercept(canPan);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // At zoom 1 the image already fits, so there is nothing to fling.
        if (scaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
            return false;
        }
        flingRunnable = new FlingRunnable(new OverScrollerWrapper(imageView.getContext()));
        flingRunnable.start((int) velocityX, (int) velocityY);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (viewTapListener != null) {
            // Called only after the double-tap timeout has passed; x and y are in view
            // coordinates.
            viewTapListener.onViewTap(imageView, e.getX(), e.getY());
        }
        return true;
    }

    /**
     * Whether the image can still move against a drag of (distanceX, distanceY), along the
     * drag's main axis.
     */
    private boolean canPan(float distanceX, float distanceY) {
        RectF rect = getDisplayRect();
        // The axis with the larger distance decides. distanceX > 0 means the finger moved left, so
        // the right edge must still lie beyond the view. The 0.5 allows for rounding: with a width
        // of 1000, a right edge at 1000.3 counts as already at the edge.
        if (Math.abs(distanceX) >= Math.abs(distanceY)) {
            return distanceX > 0 ? rect.right > imageView.getWidth() + 0.5f : rect.left < -0.5f;
        }
        return distanceY > 0 ? rect.bottom > imageView.getHeight() + 0.5f : rect.top < -0.5f;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void cancelFling() {
        if (flingRunnable != null) {
            // The runnable stays posted, but its next run sees the finished scroller and stops
            // posting itself.
            flingRunnable.scroller.forceFinished(true);
            flingRunnable = null;
        }
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
        }
        return displayRect;
    }

    /**
     * Centres the image on an axis where it is smaller than the view, and otherwise moves it so
     * that no gap shows at either edge.
     */
    private void keepInBounds() {
        // The matrix is applied first so that the display rect includes the latest change, and
        // applied again with the correction.
        applyMatrix();
        RectF rect = getDisplayRect();
        suppMatrix.postTranslate(boundsOffset(rect.left, rect.right, imageView.getWidth()),
                boundsOffset(rect.top, rect.bottom, imageView.getHeight()));
        applyMatrix();
    }

    /**
     * Returns the shift along one axis. With size 1000: a span from 100 to 700 fits and gets 100,
     * which centres it from 200 to 800; a span from 50 to 1550 gets -50; a span from -600 to 900
     * gets 100 to close the right gap; otherwise it gets 0.
     */
    private static float boundsOffset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat puts the user matrix after the fit, so zoom focus points and pans are in view
        // pixels.
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Runs a fling on each animation frame, moving the image by the scroller's progress.
     */
    private class FlingRunnable implements Runnable {
        final ScrollerBase scroller;
        /**
         * The last scroll position applied, in scroller terms: how far the image's left or top
         * edge lies before the view's.
         */
        private int currentX;
        private int currentY;

        FlingRunnable(ScrollerBase scroller) {
            this.scroller = scroller;
        }

        void start(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            // An image whose left edge is at -300 starts the scroller at 300.
            currentX = Math.round(-rect.left);
            currentY = Math.round(-rect.top);
            // An axis on which the image fits in the view stays where it is.
            int maxX = rect.width() > imageView.getWidth() ? Math.round(rect.width() - imageView.getWidth()) : currentX;
            int maxY = rect.height() > imageView.getHeight() ? Math.round(rect.height() - imageView.getHeight()) : currentY;
            // Velocities are negated because scroll position grows as the image moves against the
            // finger; the zero overscroll keeps the image within its range.
            scroller.fling(currentX, currentY, -velocityX, -velocityY, Math.min(0, maxX), maxX, Math.min(0, maxY), maxY,
                    0, 0);
            imageView.postOnAnimation(this);
        }

        @Override
        public void run() {
            // Returning without posting again ends the fling.
            if (scroller.isFinished() || !scroller.advance()) {
                return;
            }
            int x = scroller.getCurrentX();
            int y = scroller.getCurrentY();
            // The image moves opposite to the scroll change: if the scroll position grows by 20,
            // the image moves 20 pixels left or up.
            suppMatrix.postTranslate(currentX - x, currentY - y);
            keepInBounds();
            currentX = x;
            currentY = y;
            imageView.postOnAnimation(this);
        }
    }

    public interface OnScaleChangeListener {
        /**
         * scaleFactor is the step applied in this callback, not the total zoom.
         */
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
