/*
 * Delayed reload step posted by ProfilePresenter.refreshProfile. It fetches the profile status and
 * passes it to loadMemberInfo, which picks and runs the member profile request. Failures go to the
 * fragment's error display.
 */
package com.naver.plug.ui.profile.member;

import android.support.annotation.NonNull;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;

final class ProfileInfoRunnable implements Runnable {

    private final ProfilePresenter presenter;

    private ProfileInfoRunnable(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(ProfilePresenter presenter) {

        return new ProfileInfoRunnable(presenter);
    }

    @Override
    public void run() {
        ArticleRequests.loadStatus(presenter.fragmentView.getContext(), new RequestListener<Response>() {

            @Override
            public void onFailure(@NonNull PlugError error) {
                presenter.fragmentView.showError(error);
            }

            @Override
            public void onSuccess(@NonNull Response response) {
                // A success with any other response type is dropped, and the screen stays as it
                // is.
                if (response instanceof Responses.ProfileStatus) {
                    presenter.loadMemberInfo(((Responses.ProfileStatus) response));
                }
            }
        });
    }
}
