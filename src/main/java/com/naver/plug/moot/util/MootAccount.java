package com.naver.plug.moot.util;

/**
 * The image sizes of the lounge's media server, each asked for with its type.
 */
public enum MootAccount {
    ARTICLES_LIST_PHOTO("f120_120"),
    ARTICLES_LIST_VIDEO("f120_120_play"),
    ARTICLE_CONTENT("w640"),
    USER_PROFILE("s150"),
    VIEWER_IMAGE("w1280"),
    VIEWER_VIDEO_LANDSCAPE("f1280_720"),
    VIEWER_VIDEO_PORTRAIT("f720_1280");

    final String type;

    MootAccount(String type) {
        this.type = type;
    }
}
