/*
 * One profile article tab. newInstance stores the profile id and tab type in the arguments.
 * onViewCreated gets a presenter from PresenterFactory, forwards list taps to it and calls
 * initialize. getResString resolves strings, and both onArticlesLoaded and refreshView only hide
 * the error view.
 */
package com.naver.plug.ui.article.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.ui.PresenterFactory;
import com.naver.plug.ui.base.FragmentView;

/**
 * One tab of a member's articles: written, commented or liked.
 */
public class ProfileArticlesFragmentView extends FragmentView {

    private ProfileArticlesPresenter presenter;

    public ProfileArticlesFragmentView(Context context) {
        super(context);
    }

    public static ProfileArticlesFragmentView newInstance(Context context, ProfileTab.Type type, String profileId) {
        ProfileArticlesFragmentView view = new ProfileArticlesFragmentView(context);
        Bundle args = new Bundle();
        args.putString("com.naver.glink.OTHERPROFILE_ID", profileId);
        // The tab type is stored as a Serializable, so reading it back needs a cast to
        // ProfileTab.Type.
        args.putSerializable("com.naver.glink.TYPE", type);
        view.setArguments(args);
        return view;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_profile_articles, container, false);
    }

    @Override
    protected void onViewCreated() {
        // The factory decides which presenter serves this tab.
        presenter = PresenterFactory.createProfileArticlesPresenter(this);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onItemClick(getListView(), view, position, id);
            }
        });
        presenter.initialize();
    }

    public String getResString(int resId) {
        // Public wrapper around the protected getString.
        return getString(resId);
    }

    /** A page came in. */
    public void onArticlesLoaded() {
        hideError();
    }

    public void refreshView() {
        // Has the same effect as a loaded page: the error view is hidden.
        onArticlesLoaded();
    }
}
