package com.naver.plug.cafe.api.requests;

/**
 * Changes of an article.
 */
public class ArticleUpdateRequests {

    /** Posted once articleId has changed. */
    public static class UpdatedEvent {
        public final int articleId;

        public UpdatedEvent(int articleId) {
            this.articleId = articleId;
        }
    }
}
