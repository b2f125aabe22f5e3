/*
 * Shows the community information layout and, once it is in place, hands it to a new presenter
 * that fills it in.
 */
package com.naver.plug.ui.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.naver.glink.android.sdk.R;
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

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_cafe_info, container, false);
    }

    @Override
    protected void onViewCreated() {
        // Runs here rather than in onCreateView because the presenter looks up views by id in this
        // screen.
        InfoPresenterImpl.create(this).init();
    }
}
