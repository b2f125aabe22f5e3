/*
 * Adds a gap of padding pixels, 20 by default, after every RecyclerView item: below it in vertical
 * mode, and to its right in horizontal mode.
 */
package com.veldatix.sdk.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Any value other than VERTICAL falls through to the horizontal branch of getItemOffsets.
     */
    private int orientation = VERTICAL;
    private int padding = 20;

    private int getPadding() {
        return padding;
    }

    private void setPadding(int padding) {
        if (padding < 0) {
            throw new IllegalArgumentException("padding < 0");
        }
        this.padding = padding;
    }

    private void setOrientation(int orientation) {
        if (orientation != VERTICAL && orientation != HORIZONTAL) {
            throw new IllegalArgumentException("orientation error");
        }
        this.orientation = orientation;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            // Only the trailing edge gets space, including after the last item; the other sides
            // stay zero.
            outRect.set(0, 0, 0, padding);
        } else {
            outRect.set(0, 0, padding, 0);
        }
    }
}
