/*
 * Binds one ImageAttachment and its attachment list to an ImageResizeTask callback, so that when
 * resizing reports a Uri, ArticleWriter.onImageResized receives the attachment, the list and that
 * Uri together.
 */
package com.naver.plug.ui.article.write.listeners;

import android.net.Uri;

import com.naver.plug.cafe.ui.write.ImageResizeTask;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;

import java.util.List;

final class AttachmentUploadCallback implements ImageResizeTask.Callback {
    private final ArticleWriter owner;
    private final ImageAttachment attachment;
    /**
     * Raw List kept by reference, not copied, so the owner later sees the same list object it
     * passed in, with any changes made since.
     */
    private final List attachments;

    private AttachmentUploadCallback(ArticleWriter owner, ImageAttachment attachment, List attachments) {
        this.owner = owner;
        this.attachment = attachment;
        this.attachments = attachments;
    }

    public static ImageResizeTask.Callback create(ArticleWriter owner, ImageAttachment attachment, List attachments) {
        return new AttachmentUploadCallback(owner, attachment, attachments);
    }

    @Override
    public void onImageResized(Uri uri) {
        owner.onImageResized(attachment, attachments, uri);
    }
}
