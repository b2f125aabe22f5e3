package com.naver.plug.ui.article.profile;

import com.naver.plug.cafe.ui.profile.articles.ProfileTab;

/**
 * What the tabs of a member's articles ask of their presenter: show one tab's list.
 */
public interface ProfileArticlesTabPresenter {

    void showTab(ProfileTab.Type type);
}
