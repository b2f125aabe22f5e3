/*
 * Forwards clicks to ArticleWriter.onRemoveAttachmentClick with the clicked View, leaving the
 * owner to decide from that View what to do.
 */
package com.naver.plug.ui.article.write.listeners;

import android.view.View;

final class RemoveAttachmentClickListener implements View.OnClickListener {
    private final ArticleWriter owner;

    private RemoveAttachmentClickListener(ArticleWriter owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ArticleWriter owner) {
        return new RemoveAttachmentClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onRemoveAttachmentClick(view);
    }
}
