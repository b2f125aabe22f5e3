package server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member's articles of one profile tab, 10 a page: /cafe/{cafeId}/memberArticles?type=W|C|L
 * &memberId=, after lastArticleId (written), at page (commented) or after lastLikedItDateTime
 * (liked; the cursor is the article's number).
 */
public final class CafeMemberArticles implements CommunitySite.Resource {
    static final int PAGE = 10;

    public CafeMemberArticles(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        String type = call.params.getOrDefault("type", "W");
        List<Community.Article> articles = Members.articles(CommunitySite.community(call), Members.named(call), type);
        int from = 0;
        int page = Integer.parseInt(call.params.getOrDefault("page", "1"));
        String after = call.params.getOrDefault("lastArticleId", call.params.get("lastLikedItDateTime"));
        if ("C".equals(type)) {
            from = Math.min(articles.size(), (page - 1) * PAGE);
        } else if (after != null && !after.equals("-1")) {
            while (from < articles.size() && articles.get(from).id >= Integer.parseInt(after)) {
                from++;
            }
        }
        int to = Math.min(articles.size(), from + PAGE);
        JSONArray list = new JSONArray();
        for (Community.Article article : articles.subList(from, to)) {
            list.put(new JSONObject().put("articleId", article.id).put("menuId", article.boardNo)
                    .put("subject", article.title).put("writerNickname", Members.nickname(article.writer))
                    .put("writeDate", ArticleTalk.date(article.createdAt)).put("commentCount", article.comments.size())
                    .put("likedItDateTime", String.valueOf(article.id)));
        }
        boolean last = to >= articles.size();
        return new JSONObject().put("articles", list).put("metadata", new JSONObject()
                .put("totalCount", articles.size()).put("isLastPage", last).put("lastPage", last)
                .put("nextOffset", last ? -1 : to));
    }
}
