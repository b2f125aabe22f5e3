/*
 * One entry point, init, run once the screen's views exist.
 */
package com.naver.plug.ui.info;

public interface InfoPresenter {
    void init();
}
