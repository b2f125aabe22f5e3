package com.naver.plug.moot.util;

/**
 * The image sizes of the lounge's media server, each asked for with its type.
 */
public enum MootAccount {
    ARTICLES_LIST_PHOTO("f120_120"),
    ARTICLES_LIST_VIDEO("f120_120_play");

    final String type;

    MootAccount(String type) {
        this.type = type;
    }
}
