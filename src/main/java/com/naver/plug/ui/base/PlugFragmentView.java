package com.naver.plug.ui.base;

import android.content.Context;

/** A screen of the plug-in that posts events to the others (an article screen, for one). */
public class PlugFragmentView extends FragmentView {
    public PlugFragmentView(Context context) {
        super(context);
    }
}
