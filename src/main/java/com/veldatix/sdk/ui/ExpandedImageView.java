/*
 * An AppCompatImageView that registers a click listener with the view as usual, keeps its own
 * reference to it, and logs each registration through DebugLog at error level.
 */
package com.veldatix.sdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.veldatix.sdk.log.DebugLog;

public class ExpandedImageView extends AppCompatImageView {
    OnClickListener clickListener;

    public ExpandedImageView(Context context) {
        super(context);
    }

    public ExpandedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // The package-private field keeps whatever was last passed, null included.
        this.clickListener = l;
        DebugLog.error("setOnClickListener");
    }
}
