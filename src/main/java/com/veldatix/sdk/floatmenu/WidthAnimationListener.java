/*
 * Resizes a FloatingMenuLayout to the animator's current integer value on each frame, which
 * animates its width.
 */
package com.veldatix.sdk.floatmenu;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class WidthAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatingMenuLayout layout;
    WidthAnimationListener(FloatingMenuLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.layout.getLayoutParams();
        // The animator must produce Integer values, for example from ofInt, and the parent must
        // supply MarginLayoutParams, or the casts fail. setLayoutParams requests a new layout on
        // every frame.
        layoutParams.width = (Integer)animator.getAnimatedValue();
        this.layout.setLayoutParams(layoutParams);
    }
}
