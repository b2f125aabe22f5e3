package server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cafe API's comments of an article, /cafe/{cafeId}/articles/{id}/comments. GET pages them:
 * the roots before a cursor (-1: the newest), each with its first three replies, or with a
 * commentNo the replies of that comment on one page (-1: the last). POST writes one (a reply with
 * parentCommentNo); DELETE .../comments/{no} deletes the member's own.
 */
public final class CafeComments implements CommunitySite.Resource {

    public CafeComments(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community.Article article = ArticleTalk.article(call);
        if (call.method.equals("POST")) {
            JSONObject comment = ArticleTalk.write(article, Long.parseLong(call.params.getOrDefault("parentCommentNo", "0")),
                    ArticleTalk.name(CommunitySite.member(call)), call.params.get("content"));
            return event(article, comment, ArticleTalk.name(call.token));
        }
        if (call.method.equals("DELETE")) {
            return event(article, ArticleTalk.delete(article, call.number("comments"), ArticleTalk.name(CommunitySite.member(call))), ArticleTalk.name(call.token));
        }
        long commentNo = Long.parseLong(call.params.getOrDefault("commentNo", "0"));
        return commentNo > 0 ? replies(article, commentNo, Integer.parseInt(call.params.getOrDefault("page", "-1")), ArticleTalk.name(call.token))
                : roots(article, Long.parseLong(call.params.getOrDefault("cursor", "-1")), ArticleTalk.name(call.token));
    }

    private JSONObject roots(Community.Article article, long cursor, String member) throws JSONException {
        List<JSONObject> roots = ArticleTalk.list(article, 0);
        int end = roots.size();
        while (cursor > 0 && end > 0 && roots.get(end - 1).getLong("commentNo") >= cursor) {
            end--;
        }
        List<JSONObject> shown = roots.subList(Math.max(0, end - ArticleTalk.PAGE), end);
        JSONArray list = new JSONArray();
        for (JSONObject root : shown) {
            list.put(comment(article, root, member, true));
        }
        return new JSONObject().put("commentList", list).put("count", count(article, roots.size()))
                .put("nextCursor", shown.isEmpty() ? -1 : shown.get(0).getLong("commentNo"));
    }

    private JSONObject replies(Community.Article article, long commentNo, int page, String member) throws JSONException {
        JSONObject parent = ArticleTalk.comment(article, commentNo);
        if (parent == null) {
            throw new CommunitySite.Failure(404, "NO_COMMENT", "no comment " + commentNo);
        }
        List<JSONObject> replies = ArticleTalk.list(article, commentNo);
        int pages = Math.max(1, (replies.size() + ArticleTalk.PAGE - 1) / ArticleTalk.PAGE);
        int number = page < 1 || page > pages ? pages : page;
        JSONArray list = new JSONArray();
        for (JSONObject reply : replies.subList((number - 1) * ArticleTalk.PAGE, Math.min(number * ArticleTalk.PAGE, replies.size()))) {
            list.put(comment(article, reply, member, false));
        }
        return new JSONObject().put("commentList", list).put("parent", comment(article, parent, member, false))
                .put("pageModel", new JSONObject().put("prevPage", number - 1)).put("count", count(article, replies.size()));
    }

    private JSONObject event(Community.Article article, JSONObject comment, String member) throws JSONException {
        long parent = comment.getLong("parentCommentNo");
        return new JSONObject().put("result", new JSONObject().put("comment", comment(article, comment, member, false))
                .put("count", count(article, ArticleTalk.list(article, parent).size())));
    }

    /** All the article's comments, and how many the list pages through. */
    private JSONObject count(Community.Article article, int expose) throws JSONException {
        return new JSONObject().put("comment", article.comments.size()).put("exposeCount", expose);
    }

    static JSONObject comment(Community.Article article, JSONObject comment, String member, boolean withReplies)
            throws JSONException {
        List<JSONObject> replies = ArticleTalk.list(article, comment.getLong("commentNo"));
        JSONObject json = new JSONObject().put("commentNo", comment.getLong("commentNo"))
                .put("parentCommentNo", comment.getLong("parentCommentNo")).put("deleted", comment.optBoolean("deleted"))
                .put("mine", comment.getString("member").equals(member)).put("replyCount", replies.size())
                .put("userIdNo", comment.getString("member")).put("userName", comment.getString("member"))
                .put("content", comment.getString("text")).put("writeDateTime", ArticleTalk.date(comment.getLong("createdAt")))
                .put("contentId", String.valueOf(comment.getLong("commentNo")));
        if (withReplies) {
            JSONArray first = new JSONArray();
            for (JSONObject reply : replies.subList(0, Math.min(3, replies.size()))) {
                first.put(comment(article, reply, member, false));
            }
            json.put("replies", first);
        }
        return json;
    }
}
