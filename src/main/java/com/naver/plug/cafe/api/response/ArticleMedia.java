package com.naver.plug.cafe.api.response;

/**
 * An image or video attached to a cafe article, as the media lists show it.
 */
public class ArticleMedia {
    public int articleId;
    public int attachId;
    public String imageUrl;
    /** The video's id; none for an image. */
    public String videoId;
    public boolean deleted;

    /** A deleted article's media opens nothing; a post can only be opened while it exists. */
    public boolean isUnavailable(boolean forPost) {
        return deleted || imageUrl == null;
    }

    public boolean isVideo() {
        return videoId != null;
    }
}
