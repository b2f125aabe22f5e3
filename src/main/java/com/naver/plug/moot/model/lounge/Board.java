/*
 * A board's number and name, set once in the constructor; loungeNo is kept but has no getter here.
 */
package com.naver.plug.moot.model.lounge;

/**
 * A board of the lounge.
 */
public class Board {
    private long loungeNo;
    private long boardNo;
    private String boardName;

    public Board(long loungeNo, long boardNo, String boardName) {
        this.loungeNo = loungeNo;
        this.boardNo = boardNo;
        this.boardName = boardName;
    }

    public long getBoardNo() {
        return boardNo;
    }

    public String getBoardName() {
        return boardName;
    }
}
