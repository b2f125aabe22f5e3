/*
 * Handles taps on rows whose content the adapter cannot show by passing them to the detail view's
 * onNotSupportedItemClick. The view is read through the adapter's weak reference, and the tap is
 * dropped if it is gone.
 */
package com.naver.plug.moot.ui.article;

import android.view.View;

import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

final class RetryClickListener implements View.OnClickListener {
    private final MootArticleAdapter adapter;

    private RetryClickListener(MootArticleAdapter adapter) {
        this.adapter = adapter;
    }

    public static View.OnClickListener create(MootArticleAdapter adapter) {
        return new RetryClickListener(adapter);
    }

    @Override
    public void onClick(View v) {
        MootArticleDetailFragmentView detailView = adapter.viewRef.get();
        if (detailView != null) {
            detailView.onNotSupportedItemClick();
        }
    }
}
