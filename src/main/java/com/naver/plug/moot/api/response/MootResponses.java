package com.naver.plug.moot.api.response;

import com.naver.plug.core.api.Response;
import com.naver.plug.moot.model.Paging;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.lounge.Board;

import java.util.List;

/**
 * The replies of the lounge API, as the screens read them.
 */
public class MootResponses {

    /** The lounge: its special boards, what is new, and its boards. */
    public static class MootCommunityInfo extends Response {
        public Data data;

        /** Whether the lounge has boards to show and write in. */
        public boolean checkBoardsValidation() {
            return data != null && data.loungeDetail != null && data.loungeDetail.boards != null
                    && !data.loungeDetail.boards.isEmpty();
        }

        public List<Board> getBoards() {
            return data.loungeDetail.boards;
        }

        public static class Data {
            public LoungeDetail loungeDetail;
        }

        public static class LoungeDetail {
            public BoardInfo boardInfo;
            public News news;
            public List<Board> boards;
        }

        public static class BoardInfo {
            public long noticeBoardNo;
            public long eventBoardNo;
            public long tipBoardNo;
        }

        public static class News {
            public boolean hasNewNoticePost;
            public boolean hasNewEventPost;
        }
    }

    /** A page of posts: a board's, the lounge's or a search's. */
    public static class MootBoardPostsResponse extends Response {
        public List<Post> data;
        public Paging paging;
    }
}
