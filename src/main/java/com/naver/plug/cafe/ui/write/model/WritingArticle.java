package com.naver.plug.cafe.ui.write.model;

import com.naver.plug.moot.api.response.MootResponses;

/**
 * An article being written.
 */
public class WritingArticle {
    MootResponses.MootCommunityInfo communityInfo;
    int articleId;
    int menuId;

    /** A new article (articleId -1) in a menu. */
    public static Builder newArticle(int articleId, int menuId) {
        Builder builder = new Builder();
        builder.article.articleId = articleId;
        builder.article.menuId = menuId;
        return builder;
    }

    public static class Builder {
        final WritingArticle article = new WritingArticle();

        public WritingArticle build() {
            return article;
        }
    }

    public void setCommunityInfo(MootResponses.MootCommunityInfo communityInfo) {
        this.communityInfo = communityInfo;
    }
}
