package com.naver.plug.cafe.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * What the plug-in keeps for the member on this device: values by key (e.g. a game popup turned
 * off) and the boards picked last, newest first.
 */
public class MemberUtil {
    private static final String PREFERENCES = "com.naver.glink.member";
    private static final String RECENT_BOARDS = "recentBoards";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, 0L);
    }

    public static List<Integer> getRecentBoardNos(Context context) {
        List<Integer> boardNos = new ArrayList<>();
        for (String boardNo : preferences(context).getString(RECENT_BOARDS, "").split(",")) {
            if (!boardNo.isEmpty()) {
                boardNos.add(Integer.valueOf(boardNo));
            }
        }
        return boardNos;
    }

    private static void saveRecentBoards(Context context, List<Integer> boardNos) {
        StringBuilder text = new StringBuilder();
        for (int boardNo : boardNos) {
            text.append(text.length() > 0 ? "," : "").append(boardNo);
        }
        preferences(context).edit().putString(RECENT_BOARDS, text.toString()).apply();
    }

    public static void addRecentBoard(Context context, int boardNo) {
        List<Integer> boardNos = getRecentBoardNos(context);
        boardNos.remove(Integer.valueOf(boardNo));
        boardNos.add(0, boardNo);
        saveRecentBoards(context, boardNos);
    }

    public static void removeRecentBoards(Context context, List<Integer> deletedBoardNos) {
        List<Integer> boardNos = getRecentBoardNos(context);
        boardNos.removeAll(deletedBoardNos);
        saveRecentBoards(context, boardNos);
    }
    /** The member whose profile was loaded last. */
    public static void saveMemberId(Context context, String memberId) {
        preferences(context).edit().putString("memberId", memberId).apply();
    }
}
