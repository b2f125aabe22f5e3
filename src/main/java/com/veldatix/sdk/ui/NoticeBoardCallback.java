/*
 * Carries the result of a notice load back to NoticeBoardFragment: a list on success replaces its
 * notices, and a failure message is toasted.
 */
package com.veldatix.sdk.ui;

import com.veldatix.sdk.config.Notice;
import com.veldatix.sdk.interfaces.OperateCallback;

import java.util.List;

final class NoticeBoardCallback implements OperateCallback {
    final NoticeBoardFragment fragment;

    NoticeBoardCallback(NoticeBoardFragment fragment) {
        this.fragment = fragment;
    }

    private void updateNotices(List<Notice> notices) {
        fragment.setNotices(notices);
    }

    @Override
    public void onFailure(String param) {
        fragment.showToast(param);
    }

    @Override
    public void onSuccess(Object object) {
        // The result is cast unchecked to a list of notices.
        List<Notice> notices = (List<Notice>) object;
        fragment.setNotices(notices);
    }
}
