/*
 * Writes messages to the Android log under one tag, at info or debug level, and holds values that
 * one screen sets and others read. There is one shared instance, and each value is kept until it
 * is set again.
 */
package com.naver.plug.cafe.util;

import android.util.Log;

import com.naver.plug.cafe.api.Responses;

/**
 * The plug-in's log, and the session values that several screens share: the game popups and the
 * member's number and counts.
 */
public class AppLogger {
    private static final String TAG = "glink";
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AppLogger instance = new AppLogger();

    /**
     * Null, and the counts below zero, until someone sets them.
     */
    private Responses.GamePopupList gamePopupList;
    private long userNo;
    private int postCount;
    private int commentCount;
    private int likeCount;

    public static AppLogger getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void logBoardPosts(int boardNo) {
        // Written at info level, like log.
        log("board posts: " + boardNo);
    }

    public void logEmptySearch(String message) {
        log("empty search: " + message);
    }

    public Responses.GamePopupList getGamePopupList() {
        return gamePopupList;
    }

    public void setGamePopupList(Responses.GamePopupList list) {
        gamePopupList = list;
    }
    public void setUserNo(long userNo) {
        this.userNo = userNo;
    }

    /** The member whose profile the lounge showed last. */
    public long getUserId() {
        // Returns the value last given to setUserNo.
        return userNo;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getWriteCount() {
        // Returns the value last given to setPostCount.
        return postCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
