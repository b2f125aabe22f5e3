package com.naver.plug.ui.samsung;

/**
 * The home tab's logic in the Samsung edition.
 */
public interface SamsungHomePresenter {
}
