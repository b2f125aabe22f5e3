/*
 * Turns a click into a call to ArticleWriteHelper.onUploadToCafe with the clicked View; the
 * private constructor leaves the static create factory as the only way in.
 */
package com.naver.plug.ui.article.write.callbacks;

import android.view.View;

final class UploadToCafeClickListener implements View.OnClickListener {
    private final ArticleWriteHelper owner;

    private UploadToCafeClickListener(ArticleWriteHelper owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ArticleWriteHelper owner) {
        return new UploadToCafeClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onUploadToCafe(view);
    }
}
