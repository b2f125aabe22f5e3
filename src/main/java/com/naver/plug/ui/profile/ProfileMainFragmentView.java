package com.naver.plug.ui.profile;

import android.content.Context;
import android.os.Bundle;

import com.naver.plug.ui.base.FragmentView;

/**
 * A member's profile (the profile tab shows one's own).
 */
public class ProfileMainFragmentView extends FragmentView {

    public ProfileMainFragmentView(Context context) {
        super(context);
    }

    public static ProfileMainFragmentView newInstance(Context context, boolean isOtherMember, String profileId, boolean showFanButton) {
        ProfileMainFragmentView view = new ProfileMainFragmentView(context);
        Bundle args = new Bundle();
        args.putBoolean("com.naver.glink.OTHER_MEMBER", isOtherMember);
        args.putString("com.naver.glink.OTHERPROFILE_ID", profileId);
        args.putBoolean("com.naver.glink.FAN_BUTTON", showFanButton);
        view.setArguments(args);
        return view;
    }
}
