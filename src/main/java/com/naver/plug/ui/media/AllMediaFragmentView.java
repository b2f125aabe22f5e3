package com.naver.plug.ui.media;

import android.content.Context;
import android.os.Bundle;

import com.naver.plug.cafe.model.Menu;
import com.naver.plug.ui.base.FragmentView;

/**
 * All photos or videos of a menu.
 */
public class AllMediaFragmentView extends FragmentView {

    public AllMediaFragmentView(Context context) {
        super(context);
    }

    public static AllMediaFragmentView newInstance(Context context, Menu menu) {
        AllMediaFragmentView view = new AllMediaFragmentView(context);
        Bundle args = new Bundle();
        args.putSerializable("com.naver.glink.MENU", menu);
        view.setArguments(args);
        return view;
    }
}
