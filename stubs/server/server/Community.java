package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of one community of the community server stand-in (a cafe or a lounge): its boards
 * (menus), articles (posts), banners and game popups.
 */
public final class Community {
    public final int id;
    public final String name;
    public final List<Board> boards = new ArrayList<>();
    public final List<Article> articles = new ArrayList<>();
    public final List<JSONObject> banners = new ArrayList<>();
    public final List<JSONObject> popups = new ArrayList<>();
    public int noticeBoardNo;
    public int eventBoardNo;
    public int tipBoardNo;

    public static final class Board {
        public final int no;
        public final String name;

        Board(int no, String name) {
            this.no = no;
            this.name = name;
        }
    }

    public static final class Article {
        public final int id;
        public final int boardNo;
        public String title;
        public final String writer;
        public String text;
        public final long createdAt = System.currentTimeMillis();
        public int readCount;
        /** Listed to its writer alone. */
        public boolean invisible;
        /** Its comments and replies, oldest first, and its images ({url, width, height}; a video's also videoId). */
        public final List<JSONObject> comments = new ArrayList<>();
        public final List<JSONObject> images = new ArrayList<>();

        Article(int id, int boardNo, String title, String writer, String text) {
            this.id = id;
            this.boardNo = boardNo;
            this.title = title;
            this.writer = writer;
            this.text = text;
        }
    }

    /** A community with the four usual boards, one article in each, two banners and a popup (its image on host). */
    public Community(int id, String name, String host) {
        this.id = id;
        this.name = name;
        boards.add(new Board(noticeBoardNo = 1, "Notice"));
        boards.add(new Board(eventBoardNo = 2, "Event"));
        boards.add(new Board(tipBoardNo = 3, "Tips"));
        boards.add(new Board(4, "Free talk"));
        addArticle(1, "Welcome to " + name, "staff", "Read the rules before you post.");
        addArticle(2, "Launch event", "staff", "Post a screenshot of your best merge.");
        addArticle(3, "Merging tips", "helper", "Merge three to get a bonus.").images.add(image("/images/tips.png"));
        addArticle(4, "Hello everyone", "player1", "Glad to be here.");
        try {
            banners.add(new JSONObject().put("title", "Welcome to " + name).put("articleId", 1));
            banners.add(new JSONObject().put("title", "Launch event").put("articleId", 2));
            popups.add(new JSONObject().put("id", 1).put("stopOption", true).put("details",
                    new JSONObject().put("imageUrl", host + "/images/popup1.png").put("type", "post").put("value", "2")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Article addArticle(int boardNo, String title, String writer, String text) {
        Article article = new Article(articles.size() + 1, boardNo, title, writer, text);
        articles.add(article);
        return article;
    }

    public Board board(int no) {
        for (Board board : boards) {
            if (board.no == no) {
                return board;
            }
        }
        return null;
    }

    public Article article(int id) {
        for (Article article : articles) {
            if (article.id == id) {
                return article;
            }
        }
        return null;
    }

    /** Whether the newest article of a board is one the member has not read (read count 0). */
    public boolean hasNew(int boardNo) {
        for (int i = articles.size() - 1; i >= 0; i--) {
            if (articles.get(i).boardNo == boardNo) {
                return articles.get(i).readCount == 0;
            }
        }
        return false;
    }

    private static JSONObject image(String url) {
        try {
            return new JSONObject().put("url", url).put("width", 640).put("height", 480);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
