/*
 * Builds a row of radio-button tabs above an empty frame, and lets its presenter fill the frame
 * with the chosen tab's list. The arguments that newInstance sets carry three things: the starting
 * tab, whether the third tab appears, and the profile id that the presenter passes on to each
 * list. Tab clicks and the first display after onViewCreated both go through the presenter's
 * showTab, which ends in showContent, so the frame holds one list at a time.
 */
package com.naver.plug.ui.article.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.ui.PresenterFactory;
import com.naver.plug.ui.base.FragmentView;

/**
 * A member's written, commented and liked articles: one tab each, the liked one only on the
 * viewer's own profile.
 */
public class ProfileArticlesTabFragmentView extends FragmentView {

    /**
     * These are indexed by the loop position, so entry i labels ProfileTab.Type.values()[i]. The
     * enum's first three constants must be in the same order as these strings.
     */
    private static final int[] TAB_TEXTS = {R.string.profile_articles_post, R.string.profile_articles_comment,
            R.string.profile_articles_like};

    private ViewGroup tabContents;
    private ProfileArticlesTabPresenter presenter;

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

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        RadioGroup tabs = new RadioGroup(getContext());
        tabs.setOrientation(RadioGroup.HORIZONTAL);
        ProfileTab.Type selected = (ProfileTab.Type) getArguments().getSerializable("com.naver.glink.TYPE");
        // The liked articles are the viewer's own to see.
        int tabCount = getArguments().getBoolean("com.naver.glink.FAN_CLUB") ? 3 : 2;
        // Example: with the flag false, tabCount is 2, so only values()[0] and values()[1] get
        // buttons.
        for (int i = 0; i < tabCount; i++) {
            final ProfileTab.Type type = ProfileTab.Type.values()[i];
            RadioButton tab = new RadioButton(getContext());
            tab.setText(TAB_TEXTS[i]);
            GlinkSdk.getTheme().styleRadioButton(tab, type == selected);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // presenter is read when the tab is clicked; it is set in onViewCreated.
                    presenter.showTab(type);
                }
            });
            tabs.addView(tab);
            // Checked once in the group, so that the group unchecks it when another is.
            tab.setChecked(type == selected);
        }
        content.addView(tabs);
        // The frame fills the rest of the column, and showContent empties and refills it.
        tabContents = new android.widget.FrameLayout(getContext());
        content.addView(tabContents, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return content;
    }

    @Override
    protected void onViewCreated() {
        presenter = PresenterFactory.createProfileArticlesTabPresenter(this);
        // The first list shown is the one for the starting tab, the same type that was drawn as
        // selected.
        presenter.showTab((ProfileTab.Type) getArguments().getSerializable("com.naver.glink.TYPE"));
    }

    /** Shows a tab's list in place of the one before. */
    public void showContent(View list) {
        tabContents.removeAllViews();
        tabContents.addView(list);
    }
}
