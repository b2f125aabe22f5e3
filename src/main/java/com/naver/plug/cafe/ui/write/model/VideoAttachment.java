/*
 * A video item of the body, with an optional still image for the article.
 */
package com.naver.plug.cafe.ui.write.model;

import android.net.Uri;

public class VideoAttachment extends Attachment {
    public Uri videoUri;
    /**
     * Null when the one-argument constructor was used.
     */
    private String articleLogoImage;

    public VideoAttachment(Uri videoUri) {
        this.videoUri = videoUri;
    }

    public VideoAttachment(Uri videoUri, String articleLogoImage) {
        this.videoUri = videoUri;
        this.articleLogoImage = articleLogoImage;
    }

    /** The video's still image, shown in the article. */
    public String getArticlelogoImage() {
        return articleLogoImage;
    }
}
