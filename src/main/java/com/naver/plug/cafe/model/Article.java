package com.naver.plug.cafe.model;

/**
 * An article of a cafe list.
 */
public class Article {
    public int articleId;
    public int menuId;
    public String subject;
    public String writerNickname;
    public String writeDate;
    public int commentCount;
    public String likedItDateTime;
}
