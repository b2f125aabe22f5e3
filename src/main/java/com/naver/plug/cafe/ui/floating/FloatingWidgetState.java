package com.naver.plug.cafe.ui.floating;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.naver.glink.android.sdk.GlinkSdk;

/**
 * Whether the plug-in's floating widget is active.
 */
public class FloatingWidgetState {
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        FloatingWidgetState.active = active;
    }

    /** A full-screen view (a playing video) takes the screen: the floating widget goes. */
    public static void hideFloating(View view) {
        setActive(false);
    }

    private static View customView;
    private static WebChromeClient.CustomViewCallback customViewCallback;

    /** A page's full-screen view (a video) over the whole activity, until hideCustomView. */
    public static void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        hideCustomView();
        customView = view;
        customViewCallback = callback;
        ((Activity) GlinkSdk.getContext()).addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideCustomView() {
        if (customView == null) {
            return;
        }
        ((ViewGroup) customView.getParent()).removeView(customView);
        customViewCallback.onCustomViewHidden();
        customView = null;
        customViewCallback = null;
    }
}
