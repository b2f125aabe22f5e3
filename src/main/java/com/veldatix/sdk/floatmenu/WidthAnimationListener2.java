/*
 * Performs the same per-frame width update on a FloatingMenuLayout as WidthAnimationListener, as a
 * separate listener class.
 */
package com.veldatix.sdk.floatmenu;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class WidthAnimationListener2 implements ValueAnimator.AnimatorUpdateListener {
    final FloatingMenuLayout layout;
    WidthAnimationListener2(FloatingMenuLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.layout.getLayoutParams();
        // The animated value must be an Integer in pixels. Reassigning the parameters makes the
        // layout re-measure at the new width.
        layoutParams.width = (Integer)animator.getAnimatedValue();
        this.layout.setLayoutParams(layoutParams);
    }
}
