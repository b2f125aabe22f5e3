package com.naver.plug.ui.media.tabs;

import android.content.Context;
import android.os.Bundle;

import com.naver.plug.ui.base.FragmentView;

/**
 * The media tab: photos and videos.
 */
public class MediaTabFragmentView extends FragmentView {

    public MediaTabFragmentView(Context context) {
        super(context);
    }

    public static MediaTabFragmentView newInstance(Context context, MediaTab.Type type) {
        MediaTabFragmentView view = new MediaTabFragmentView(context);
        Bundle args = new Bundle();
        args.putSerializable("com.naver.glink.TYPE", type);
        view.setArguments(args);
        return view;
    }
}
