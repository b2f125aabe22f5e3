/*
 * Wraps a video page's data-alert listener so that each answer, agreed or not, goes to the static
 * MootMediaPresenter.handleAlertResult along with the presenter and the wrapped listener.
 */
package com.naver.plug.moot.ui.media.viewer;

/**
 * Puts the presenter's drag check in front of the page's data alert listener.
 */
final class PresenterAlertListener implements VideoPage.DataAlertListener {
    private final MootMediaPresenter presenter;
    private final VideoPage.DataAlertListener inner;

    private PresenterAlertListener(MootMediaPresenter presenter, VideoPage.DataAlertListener inner) {
        this.presenter = presenter;
        this.inner = inner;
    }

    /**
     * The constructor is private, so every wrapper comes from here, paired with one presenter and
     * one inner listener.
     */
    public static VideoPage.DataAlertListener create(MootMediaPresenter presenter, VideoPage.DataAlertListener inner) {
        return new PresenterAlertListener(presenter, inner);
    }

    @Override
    public void onAlertResult(boolean agreed) {
        MootMediaPresenter.handleAlertResult(presenter, inner, agreed);
    }
}
