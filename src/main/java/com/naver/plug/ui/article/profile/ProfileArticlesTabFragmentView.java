package com.naver.plug.ui.article.profile;

import android.content.Context;
import android.os.Bundle;

import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.ui.base.FragmentView;

/**
 * A member's written, commented and liked articles.
 */
public class ProfileArticlesTabFragmentView extends FragmentView {

    public ProfileArticlesTabFragmentView(Context context) {
        super(context);
    }

    public static ProfileArticlesTabFragmentView newInstance(Context context, boolean hasFanClubChecked, ProfileTab.Type type, String profileId) {
        ProfileArticlesTabFragmentView view = new ProfileArticlesTabFragmentView(context);
        Bundle args = new Bundle();
        args.putBoolean("com.naver.glink.FAN_CLUB", hasFanClubChecked);
        args.putSerializable("com.naver.glink.TYPE", type);
        args.putString("com.naver.glink.OTHERPROFILE_ID", profileId);
        view.setArguments(args);
        return view;
    }
}
