package com.naver.plug.cafe.ui.write.model;

import com.naver.plug.moot.api.response.MootResponses;

/**
 * An article being written: a new one (articleId -1) in a menu, or a change of an article.
 */
public class WritingArticle {
    MootResponses.MootCommunityInfo communityInfo;
    int articleId;
    int menuId;

    /** A new article (articleId -1) in a menu, or the article articleId to change. */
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

    public int getArticleId() {
        return articleId;
    }

    public int getMenuId() {
        return menuId;
    }

    public boolean isNew() {
        return articleId == -1;
    }
}
