package com.naver.plug.ui.media.tabs;

/**
 * What the media tab asks of its presenter: show the photos or the videos.
 */
public interface MediaTabPresenter {

    void showTab(MediaTab.Type type);

    void onResume();

    void onPause();
}
