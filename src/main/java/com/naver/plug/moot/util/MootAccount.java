package com.naver.plug.moot.util;

/** The sizes the lounge's image server makes of an image, by use. */
public class MootAccount {
    public static final String ARTICLE_CONTENT = "w640";
    public static final String USER_PROFILE = "s150";
    public static final String VIEWER_IMAGE = "w1280";
}
