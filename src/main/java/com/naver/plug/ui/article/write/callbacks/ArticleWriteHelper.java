package com.naver.plug.ui.article.write.callbacks;

/**
 * Writes a lounge post.
 */
public class ArticleWriteHelper {

    /** Posted once a post is written in boardNo. */
    public static class ArticleWrittenEvent {
        public final int boardNo;

        public ArticleWrittenEvent(int boardNo) {
            this.boardNo = boardNo;
        }
    }
}
