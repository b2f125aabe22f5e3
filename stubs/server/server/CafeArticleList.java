package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cafe's article lists, newest first, in pages of 20: /cafe/{cafeId}/articleList with menuId
 * (0 for all menus), with popular=true the most read and commented articles, or with query the
 * articles whose title or text holds the word.
 */
public class CafeArticleList implements CommunitySite.Resource {
    static final int PAGE = 20;
    static final int POPULAR = 10;

    public CafeArticleList(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community community = CommunitySite.community(call);
        List<Community.Article> articles;
        if (call.params.containsKey("query")) {
            articles = search(community, call.params.get("query"));
        } else if ("true".equals(call.params.get("popular"))) {
            articles = popular(community);
        } else {
            articles = board(community, Integer.parseInt(call.params.getOrDefault("menuId", "0")));
        }
        articles.removeIf(article -> article.invisible && !article.writer.equals(ArticleTalk.name(call.token)));
        int page = Integer.parseInt(call.params.getOrDefault("page", "1"));
        int from = Math.min(articles.size(), (page - 1) * PAGE);
        int to = Math.min(articles.size(), from + PAGE);
        JSONArray list = new JSONArray();
        for (Community.Article article : articles.subList(from, to)) {
            list.put(new JSONObject().put("articleId", article.id).put("menuId", article.boardNo)
                    .put("subject", article.title).put("writerNickname", article.writer)
                    .put("writeDate", ArticleTalk.date(article.createdAt)).put("commentCount", article.comments.size()));
        }
        return new JSONObject().put("articles", list).put("hasNext", to < articles.size());
    }

    /** The articles of a board, or all of them for board 0, newest first. */
    static List<Community.Article> board(Community community, int boardNo) {
        List<Community.Article> articles = new ArrayList<>();
        for (Community.Article article : community.articles) {
            if (boardNo == 0 || article.boardNo == boardNo) {
                articles.add(0, article);
            }
        }
        return articles;
    }

    /** The articles whose title or text holds query, ignoring case, newest first. */
    static List<Community.Article> search(Community community, String query) {
        String word = query.toLowerCase(Locale.ROOT);
        List<Community.Article> articles = new ArrayList<>();
        for (Community.Article article : board(community, 0)) {
            if (!word.isEmpty() && (article.title + "\n" + article.text).toLowerCase(Locale.ROOT).contains(word)) {
                articles.add(article);
            }
        }
        return articles;
    }

    /** The most read and commented articles, the newer first among equals. */
    static List<Community.Article> popular(Community community) {
        List<Community.Article> articles = board(community, 0);
        articles.sort(Comparator.comparingInt((Community.Article article) -> article.readCount + article.comments.size()).reversed());
        return new ArrayList<>(articles.subList(0, Math.min(POPULAR, articles.size())));
    }
}
