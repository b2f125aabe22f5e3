/*
 * Handles the profile status result that decides whether the profile can be shown. If the user is
 * not logged in it starts a login that cannot be cancelled; if there is no network it shows a
 * toast; otherwise it removes any overlay and schedules a profile reload. onLoginResult repeats
 * these steps after a login attempt, except that a failed login while online shows the cafe info
 * overlay instead.
 */
package com.naver.plug.ui.profile.member;

import android.support.annotation.NonNull;
import android.view.View;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.login.LoginHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.core.util.NetworkUtil;

class ProfileCheckListener extends RequestListener<Response> {

    final ProfilePresenter presenter;

    ProfileCheckListener(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    // Result of the login started from onSuccess.
    static void onLoginResult(ProfileCheckListener listener, boolean loggedIn) {
        if (loggedIn) {
            listener.presenter.removeOverlays();
            listener.presenter.refreshProfile();
            return;
        }
        if (!NetworkUtil.isNetworkConnected(listener.presenter.fragmentView.getContext())) {
            listener.presenter.fragmentView.showToast(R.string.network_error);
            return;
        }
        // A failed login while online hides the refreshable content and shows the cafe info
        // overlay, which showCafeInfo adds at most once.
        listener.presenter.refreshLayout.setVisibility(View.GONE);
        listener.presenter.showCafeInfo();
    }

    @Override
    public void onFailure(@NonNull PlugError error) {
        presenter.fragmentView.showError(error);
    }

    @Override
    public void onSuccess(@NonNull Response response) {
        // A success with any other response type is ignored.
        if (response instanceof Responses.ProfileStatus) {
            if (!LoginHelper.getInstance().isLogin(presenter.fragmentView.getContext())) {
                LoginHelper.getInstance()
                        .builder(presenter.fragmentView.getContext(), LoginCallback.create(this))
                        .setCancelable(false).start();
                return;
            }
            if (!NetworkUtil.isNetworkConnected(presenter.fragmentView.getContext())) {
                presenter.fragmentView.showToast(R.string.network_error);
                return;
            }
            presenter.removeOverlays();
            presenter.refreshProfile();
        }
    }
}
