package com.naver.plug.ui.info;

import android.content.Context;

import com.naver.plug.ui.base.FragmentView;

/**
 * The community's information.
 */
public class InfoFragmentView extends FragmentView {

    public InfoFragmentView(Context context) {
        super(context);
    }

    public static InfoFragmentView newInstance(Context context) {
        InfoFragmentView view = new InfoFragmentView(context);
        return view;
    }
}
