package com.naver.plug.cafe.api.response;

import java.util.List;

/**
 * A page of the cafe's images or videos, with the cursor of the next page.
 */
public class MediaResponse extends ArticleMediaResponse {
    public List<ArticleMedia> mediaList;
    public Cursor metadata;

    public static class Cursor {
        public int lastArticleId;
        public int lastAttachId;
        public boolean isLast;
    }

    public List<ArticleMedia> getMediaList() {
        return mediaList;
    }
}
