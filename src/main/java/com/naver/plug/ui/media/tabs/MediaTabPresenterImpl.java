package com.naver.plug.ui.media.tabs;

import com.naver.plug.cafe.model.Menu;
import com.naver.plug.ui.media.AllMediaFragmentView;

/**
 * Shows the grid of the chosen kind of media in place of the one before, and passes on the
 * screen's resume and pause to it.
 */
public class MediaTabPresenterImpl implements MediaTabPresenter {

    private final MediaTabFragmentView view;
    private AllMediaFragmentView shown;

    private MediaTabPresenterImpl(MediaTabFragmentView view) {
        this.view = view;
    }

    public static MediaTabPresenter create(MediaTabFragmentView view) {
        return new MediaTabPresenterImpl(view);
    }

    @Override
    public void showTab(MediaTab.Type type) {
        if (shown != null) {
            shown.onPause();
        }
        shown = AllMediaFragmentView.newInstance(view.getContext(),
                new Menu(type == MediaTab.Type.PHOTOS ? Menu.Type.IMAGES : Menu.Type.VIDEOS));
        view.showContent(shown);
        shown.create();
    }

    @Override
    public void onResume() {
        shown.onResume();
    }

    @Override
    public void onPause() {
        shown.onPause();
    }
}
