package com.naver.plug.moot.api.response;

import com.naver.plug.core.api.Response;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.Paging;
import com.naver.plug.moot.model.comment.Comment;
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

    /** A post in full. */
    public static class MootBoardPostResponse extends Response {
        public Post data;
    }

    /** A page of a post's comments, and how many the post has. */
    public static class MootBoardPostCommentsResponse extends Response {
        public List<Comment> data;
        public int totalCount;
    }

    public static class MootCommentResult extends Response {
        public Comment data;
    }

    public static class MootResult extends Response {
    }

    /** A post translated: its title and contents. */
    public static class MootTranslatePost extends Response {
        public Post data;
    }

    public static class MootTranslateText extends Response {
        public String data;
    }

    /** The viewer's media: a post's image or video. */
    public static class MootMediaResponse extends Response {
        public List<Data> data;
        public Paging paging;

        public static class Data {
            public PostVideo postVideo;
            public PostImage postImage;

            public boolean isPhotoItem() {
                return postImage != null;
            }

            public boolean isVideoItem() {
                return postVideo != null;
            }
        }

        public static class PostVideo {
            public long postNo;
            public Content content;
        }

        public static class PostImage {
            public long postNo;
            public Content content;
        }

        public static class Content {
            public String imageUrl;
            public String videoId;
        }
    }

    /** A page of posts: a board's, the lounge's or a search's. */
    public static class MootBoardPostsResponse extends Response {
        public List<Post> data;
        public Paging paging;
    }

    /** A written or changed post: data.postKey names it. */
    public static class MootPostingResult extends Response {
        public Data data;

        public static class Data {
            PostKey postKey;

            public PostKey getPostKey() {
                return postKey;
            }
        }

        public static class PostKey {
            long loungeNo;
            long boardNo;
            long postNo;

            public long getLoungeNo() {
                return loungeNo;
            }

            public long getBoardNo() {
                return boardNo;
            }

            public long getPostNo() {
                return postNo;
            }
        }
    }

    /** A key for uploading photos, and the path to upload them to. */
    public static class MootPhotoUploadKeyResponse extends Response {
        public Data data;

        public static class Data {
            public String key;
            public String uploadPath;
        }
    }

    /** The boards one writes in. */
    public static class MootBoards extends Response {
        public List<Board> data;
    }
    /** A member of the lounge with the counts of their posts. */
    public static class MootLoungeUserResponse extends Response {
        public Data data;

        public static class Data {
            public long userNo;
            public String currentUserName;
            public String currentImageUrl;
            public boolean displayLevel;
            public int level;
            public String userTitle;
            public int postCount;
            public int commentPostCount;
            public int likePostCount;
        }
    }
}
