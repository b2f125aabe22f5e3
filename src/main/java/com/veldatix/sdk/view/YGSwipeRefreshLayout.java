/*
 * Extends the support-library SwipeRefreshLayout. Both constructors are private and only pass
 * through to the parent, so code outside this class cannot create it with new.
 */
package com.veldatix.sdk.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class YGSwipeRefreshLayout extends SwipeRefreshLayout {

    private YGSwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    private YGSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private int pendingState;


}
