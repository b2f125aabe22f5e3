/*
 * Forwards click events to ArticleWriteHelper.onInvisibleClick, passing the clicked View unchanged
 * so the owner can tell which view was tapped.
 */
package com.naver.plug.ui.article.write.callbacks;

import android.view.View;

final class InvisibleClickListener implements View.OnClickListener {
    private final ArticleWriteHelper owner;

    private InvisibleClickListener(ArticleWriteHelper owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ArticleWriteHelper owner) {
        return new InvisibleClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onInvisibleClick(view);
    }
}
