package com.naver.plug.ui.article.main.menu;

import android.widget.RadioGroup;

import com.naver.plug.cafe.api.Responses;

/**
 * Links a controller to the profile status given at creation, so every check change on a radio
 * group is forwarded together with that same status.
 */
final class MenuCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final Responses.ProfileStatus menuInfo;
    private final ArticlesMainController owner;

    private MenuCheckListener(ArticlesMainController articlesMainController, Responses.ProfileStatus profileStatus) {
        this.owner = articlesMainController;
        this.menuInfo = profileStatus;
    }

    public static RadioGroup.OnCheckedChangeListener create(ArticlesMainController owner, Responses.ProfileStatus menuInfo) {
        return new MenuCheckListener(owner, menuInfo);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Nothing is handled here; the group and new id go to the owner along with the stored status.
        this.owner.onMenuChecked(this.menuInfo, group, checkedId);
    }
}
