/*
 * An image item of the body with its pixel size, and the URI used by both the viewer and the
 * article.
 */
package com.naver.plug.cafe.ui.write.model;

import android.net.Uri;

public class ImageAttachment extends Attachment {
    private final Uri imageUri;
    private final int width;
    private final int height;

    public ImageAttachment(Uri imageUri, int width, int height) {
        this.imageUri = imageUri;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isGif() {
        // Only a path ending in .gif, in any letter case, counts; a URI with no path counts as not
        // GIF.
        return imageUri.getPath() != null && imageUri.getPath().toLowerCase().endsWith(".gif");
    }

    /** The image at full size, for the viewer. */
    public Uri getViewerImageUri() {
        return imageUri;
    }

    /** The image as the article shows it. */
    public Uri getArticleImageUri() {
        return imageUri;
    }
}
