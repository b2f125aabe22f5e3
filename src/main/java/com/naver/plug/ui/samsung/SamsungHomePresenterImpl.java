package com.naver.plug.ui.samsung;

/**
 * The Samsung edition's home tab: its screen has no content of its own.
 */
public class SamsungHomePresenterImpl implements SamsungHomePresenter {
    private final SamsungHomeFragmentView view;

    private SamsungHomePresenterImpl(SamsungHomeFragmentView view) {
        this.view = view;
    }

    public static SamsungHomePresenter create(SamsungHomeFragmentView view) {
        return new SamsungHomePresenterImpl(view);
    }
}
