package com.naver.plug.ui.banner;

/**
 * The home tab's logic: the community's banners.
 */
public interface BannersPresenter {
    void loadBanners();

    void onBannerClick(int position);
}
