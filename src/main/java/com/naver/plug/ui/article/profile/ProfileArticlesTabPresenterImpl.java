package com.naver.plug.ui.article.profile;

import com.naver.plug.cafe.ui.profile.articles.ProfileTab;

/**
 * Shows the list of the chosen tab in place of the one before, for the member of the screen.
 */
public class ProfileArticlesTabPresenterImpl implements ProfileArticlesTabPresenter {

    private final ProfileArticlesTabFragmentView view;

    private ProfileArticlesTabPresenterImpl(ProfileArticlesTabFragmentView view) {
        this.view = view;
    }

    public static ProfileArticlesTabPresenter create(ProfileArticlesTabFragmentView view) {
        return new ProfileArticlesTabPresenterImpl(view);
    }

    @Override
    public void showTab(ProfileTab.Type type) {
        ProfileArticlesFragmentView list = ProfileArticlesFragmentView.newInstance(view.getContext(), type,
                view.getArguments().getString("com.naver.glink.OTHERPROFILE_ID"));
        view.showContent(list);
        list.create();
    }
}
