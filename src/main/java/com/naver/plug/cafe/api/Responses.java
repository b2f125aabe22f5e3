package com.naver.plug.cafe.api;

import com.naver.plug.cafe.model.Article;
import com.naver.plug.core.api.Response;

import java.util.List;

/**
 * The replies of the cafe API, as the screens read them.
 */
public class Responses {

    /** The cafe and the member's state in it. */
    public static class ProfileStatus extends Response {
        public String cafeUrl;
        public int noticeMenuId;
        public int eventMenuId;
        public int tipMenuId;
        public boolean hasNewNoticeArticle;
        public boolean hasNewEventArticle;
        public boolean popularArticle;
        public String cafeType;
        public boolean countHidden;

        public boolean isCountHidden() {
            return countHidden;
        }
    }

    /** The popups the game shows over the plug-in. */
    public static class GamePopupList extends Response {
        public List<Popup> data;

        public static class Popup {
            public long id;
            public boolean stopOption;
            public Details details;
        }

        /** The image and what a tap does: type "link", "post" or "menu" with its value. */
        public static class Details {
            String imageUrl;
            String type;
            String value;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getType() {
                return type;
            }

            public String getValue() {
                return value;
            }
        }
    }

    /** The home tab's banners; each opens an article. */
    public static class Banners extends Response {
        public List<Banner> banners;

        public static class Banner {
            public String title;
            public int articleId;
        }
    }

    /** A text the server made, such as a comment translated. */
    public static class ContentResponse extends Response {
        public String result;
    }

    public static class DeleteResponse extends Response {
    }

    /** A page of a cafe article list (a menu, the popular articles or a search). */
    public static class ArticlesResponse extends Response {
        public List<Article> articles;
        public boolean hasNext;
    }

    /** The cafe's information. */
    public static class CafeInfo extends Response {
        public String cafeName;
        public String description;
        public int memberCount;
    }
    /** A member's profile in the cafe, with the counts of their articles. */
    public static class MemberProfile extends Response {
        public String profileImage;
        public String memberId;
        public String nickname;
        public String memberLevelName;
        public int visitCount;
        public boolean live;
        public Count count;

        public static class Count {
            public int write;
            public int comment;
            public int like;
            public int live;
        }
    }

    /** A page of a member's articles (written, commented or liked). */
    public static class ArticleListResponse extends Response {
        public List<Article> articles;
        public Metadata metadata;

        public static class Metadata {
            public int totalCount;
            public boolean isLastPage;
            public boolean lastPage;
            public int nextOffset;
        }
    }
    /** The cafe's menus: the names of its all-photos and all-videos lists. */
    public static class MenusResponse extends Response {
        public Metadata metadata;

        public static class Metadata {
            public String allPhotos;
            public String allVideos;
        }
    }
}
