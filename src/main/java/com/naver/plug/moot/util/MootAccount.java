package com.naver.plug.moot.util;

/**
 * The image sizes of the lounge's media server, each asked for with its type.
 */
public enum MootAccount {
    ARTICLES_LIST_PHOTO("f120_120"),
    ARTICLES_LIST_VIDEO("f120_120_play"),
    ARTICLE_CONTENT("w640"),
    USER_PROFILE("s150"),
    VIEWER_IMAGE("w1280");

    final String type;

    MootAccount(String type) {
        this.type = type;
    }
}
