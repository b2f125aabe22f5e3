package server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lounge's posts in pages of 30, newest first: /moot/lounges/{loungeNo}/posts (all boards) and
 * /moot/lounges/{loungeNo}/boards/{boardNo}/posts, asked for with page; the reply's paging holds
 * the parameters of the next page, or none after the last.
 */
public final class MootPosts implements CommunitySite.Resource {
    static final int PAGE = 30;

    public MootPosts(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        if (call.number("posts") != -1) {
            throw new CommunitySite.Failure(404, "NOT_FOUND", "no post list " + call.segments);
        }
        Community lounge = CommunitySite.community(call);
        if (call.number("users") != -1) {
            return page(lounge, Members.articles(lounge, MootProfile.member(call), "W"), call);
        }
        int boardNo = Math.max(0, call.number("boards"));
        if (boardNo != 0 && lounge.board(boardNo) == null) {
            throw new CommunitySite.Failure(404, "NO_BOARD", "no board " + boardNo);
        }
        return page(lounge, CafeArticleList.board(lounge, boardNo), call);
    }

    /** One page of posts of the lounge, as the page parameter asks. */
    static JSONObject page(Community lounge, List<Community.Article> articles, CommunitySite.Call call) throws JSONException {
        articles.removeIf(article -> article.invisible && !article.writer.equals(ArticleTalk.name(call.token)));
        int page = Integer.parseInt(call.params.getOrDefault("page", "1"));
        int from = Math.min(articles.size(), (page - 1) * PAGE);
        int to = Math.min(articles.size(), from + PAGE);
        JSONArray data = new JSONArray();
        for (Community.Article article : articles.subList(from, to)) {
            data.put(MootDetail.post(lounge, article, ArticleTalk.name(call.token), false));
        }
        JSONObject paging = new JSONObject();
        if (to < articles.size()) {
            paging.put("nextParams", new JSONObject().put("page", String.valueOf(page + 1)));
        }
        return new JSONObject().put("data", data).put("paging", paging);
    }
}
