package com.naver.plug.cafe.util;

import android.util.Log;

import com.naver.plug.cafe.api.Responses;

/**
 * The plug-in's log, and the session values that several screens share: the game popups and the
 * member's number and counts.
 */
public class AppLogger {
    private static final String TAG = "glink";
    private static final AppLogger instance = new AppLogger();

    private Responses.GamePopupList gamePopupList;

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
}
