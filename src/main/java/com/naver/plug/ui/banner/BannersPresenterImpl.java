/*
 * Fetches the banners, keeps them in order, and fills the view's list with their titles. A clicked
 * position indexes the same kept list to open that banner's article. Loading shows a spinner, and
 * on failure the view's error text covers the list.
 */
package com.naver.plug.ui.banner;

import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the banners into the list; a banner opens its article.
 */
public class BannersPresenterImpl implements BannersPresenter {
    private final BannersFragmentView view;
    /**
     * Kept in the same order as the adapter's titles, so a list position maps straight to a
     * banner.
     */
    private final List<Responses.Banners.Banner> banners = new ArrayList<>();

    private BannersPresenterImpl(BannersFragmentView view) {
        this.view = view;
    }

    public static BannersPresenter create(BannersFragmentView view) {
        return new BannersPresenterImpl(view);
    }

    @Override
    public void loadBanners() {
        view.showLoading();
        ArticleRequests.requestBanners(view.getContext(), new RequestListener<Responses.Banners>() {
            @Override
            public void onSuccess(@NonNull Responses.Banners response) {
                view.hideError();
                // Cleared before adding so a repeated load replaces rather than appends; otherwise
                // positions would stop matching the titles shown.
                banners.clear();
                banners.addAll(response.banners);
                List<String> titles = new ArrayList<>();
                for (Responses.Banners.Banner banner : banners) {
                    titles.add(banner.title);
                }
                view.setListAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, titles));
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                view.showError(error);
            }

            @Override
            public void onFinally(Responses.Banners response, PlugError error) {
                // The spinner is hidden here, the callback that receives both the response and the
                // error, rather than in each branch; the tab bar is asked to refresh as well.
                view.hideLoading();
                TabNavigator.notifyTabsChanged();
            }
        });
    }

    @Override
    public void onBannerClick(int position) {
        // Titles were built from banners in the same order, so row n opens the article of banner
        // n.
        TabNavigator.openArticle(banners.get(position).articleId);
    }
}
