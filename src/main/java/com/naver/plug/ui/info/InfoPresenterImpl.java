/*
 * Fills the info screen: it wires the back button, then requests the cafe information and writes
 * its name, description and formatted member count into the screen's text views. On failure it
 * shows the error text over the screen instead. It reads every view by id from the screen it was
 * created with, so init needs that screen's content built.
 */
package com.naver.plug.ui.info;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.ui.articles.ArticleHighlighter;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;

/**
 * The cafe's name, description and member count.
 */
public class InfoPresenterImpl implements InfoPresenter {
    private final InfoFragmentView fragmentView;

    private InfoPresenterImpl(InfoFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    public static InfoPresenter create(InfoFragmentView view) {
        return new InfoPresenterImpl(view);
    }

    @Override
    public void init() {
        // Bound before the request, so back works while loading and after an error.
        ArticleHighlighter.bindBackButton(fragmentView.findViewById(R.id.back), true);
        ArticleRequests.cafeInfoRequest().execute(fragmentView.getContext(), new RequestListener<Responses.CafeInfo>() {
            @Override
            public void onSuccess(@NonNull Responses.CafeInfo info) {
                ((TextView) fragmentView.findViewById(R.id.cafe_name)).setText(info.cafeName);
                ((TextView) fragmentView.findViewById(R.id.cafe_description)).setText(info.description);
                ((TextView) fragmentView.findViewById(R.id.member_count)).setText(
                        fragmentView.getContext().getString(R.string.cafe_member_count, info.memberCount));
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                fragmentView.showError(error);
            }
        });
    }
}
