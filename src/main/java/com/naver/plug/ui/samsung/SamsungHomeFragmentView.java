/*
 * newInstance creates the home screen view without setting any arguments. The class adds nothing
 * beyond FragmentView, so all its behaviour comes from there.
 */
package com.naver.plug.ui.samsung;

import android.content.Context;

import com.naver.plug.ui.base.FragmentView;

/**
 * The home tab of the Samsung edition.
 */
public class SamsungHomeFragmentView extends FragmentView {

    public SamsungHomeFragmentView(Context context) {
        super(context);
    }

    public static SamsungHomeFragmentView newInstance(Context context) {
        SamsungHomeFragmentView view = new SamsungHomeFragmentView(context);
        return view;
    }
}
