package com.naver.plug.ui.profile.member;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.AppResources;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.yg.glide370.Glide;

final class CopyrightLoadRunnable implements Runnable {

    private final ProfilePresenter presenter;

    private CopyrightLoadRunnable(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(ProfilePresenter presenter) {

        return new CopyrightLoadRunnable(presenter);
    }

    @Override
    public void run() {
        ImageView copyright = presenter.fragmentView.findViewById(R.id.copyright);
        // Standalone mode loads a bundled resource id and other modes load a remote URL, so load
        // receives either an Integer or a String.
        Object formatUrl = GlinkSdk.isStandaloneMode() ?
                Integer.valueOf(AppResources.COPYRIGHT_LOGO)
                :
                "https://cdn.example/static/m/plug/default/cafelogo_gray.png";
        Glide.with(presenter.fragmentView.getContext()).load(formatUrl)
                .asBitmap()
                .fitCenter()
                .into(copyright);

        presenter.adjustLayoutSizes(presenter.fragmentView);
        ArticleRequests.loadStatus(presenter.fragmentView.getContext(), new RequestListener<Response>() {
            @Override
            public void onFailure(@NonNull PlugError error) {
                presenter.fragmentView.showError(error);
            }

            @Override
            public void onSuccess(@NonNull Response response) {
                // The response itself is not used here, because checkJoinStatus sends its own
                // status request.
                presenter.checkJoinStatus();
            }
        });
    }
}
