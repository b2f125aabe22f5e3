/*
 * Shows a profile screen whose work is done by a presenter from PresenterFactory. It answers the
 * presenter's questions from its arguments: whether the profile is another member's, that member's
 * id, and a fan-button flag. Lifecycle calls are passed on under both presenters' names, so
 * whichever one a presenter overrides takes effect.
 */
package com.naver.plug.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.naver.glink.android.sdk.R;
import com.naver.plug.ui.PresenterFactory;
import com.naver.plug.ui.base.FragmentView;

/**
 * A member's profile (the profile tab shows one's own).
 */
public class ProfileMainFragmentView extends FragmentView {

    private ProfileContract presenter;

    public ProfileMainFragmentView(Context context) {
        super(context);
    }

    public static ProfileMainFragmentView newInstance(Context context, boolean isOtherMember, String profileId, boolean showFanButton) {
        ProfileMainFragmentView view = new ProfileMainFragmentView(context);
        Bundle args = new Bundle();
        // These keys must match the ones the getters below read.
        args.putBoolean("com.naver.glink.OTHER_MEMBER", isOtherMember);
        args.putString("com.naver.glink.OTHERPROFILE_ID", profileId);
        args.putBoolean("com.naver.glink.FAN_BUTTON", showFanButton);
        view.setArguments(args);
        return view;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_profile_main, container, false);
    }

    @Override
    protected void onViewCreated() {
        presenter = PresenterFactory.createProfileMainPresenter(this);
        // Both start calls are made, and a presenter that does not override one of them gets its
        // empty default.
        presenter.onViewCreated();
        presenter.init();
    }

    @Override
    public void onResume() {
        // onShow and onResume are both called for the same reason. onPause has a single name for
        // both presenters.
        presenter.onShow();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
    }

    /** Another member's profile (not the viewer's own). */
    public boolean isOtherMemberProfile() {
        return getArguments().getBoolean("com.naver.glink.OTHER_MEMBER");
    }

    public boolean isOwner() {
        return isOtherMemberProfile();
    }

    /** The viewer's own profile: its like row may be shown. */
    public boolean isPrivate() {
        // True exactly when the other-member flag is false. That includes arguments that lack the
        // flag, since getBoolean then gives false.
        return !isOtherMemberProfile();
    }

    public String getOtherMemberUserId() {
        // Null when no id was stored under the key.
        return getArguments().getString("com.naver.glink.OTHERPROFILE_ID");
    }
}
