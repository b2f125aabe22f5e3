package server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lounge API's comments of a post, /moot/lounges/{no}/posts/{postNo}/comments. GET gives the
 * thread (or with parentCommentNo that comment and its replies), newest page first: offset is how
 * many of the newest the client has. POST writes one (a reply with parentCommentNo); DELETE
 * .../comments/{no} deletes the member's own.
 */
public final class MootComments implements CommunitySite.Resource {

    public MootComments(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community.Article article = ArticleTalk.article(call);
        long parent = Long.parseLong(call.params.getOrDefault("parentCommentNo", "0"));
        if (call.method.equals("POST")) {
            JSONObject comment = ArticleTalk.write(article, parent, ArticleTalk.name(CommunitySite.member(call)),
                    call.params.get("text"));
            return new JSONObject().put("data", comment(article, comment));
        }
        if (call.method.equals("DELETE")) {
            JSONObject comment = ArticleTalk.delete(article, call.number("comments"), ArticleTalk.name(CommunitySite.member(call)));
            return new JSONObject().put("data", comment(article, comment));
        }
        List<JSONObject> thread = ArticleTalk.thread(article);
        if (parent > 0) {
            JSONObject root = ArticleTalk.comment(article, parent);
            if (root == null) {
                throw new CommunitySite.Failure(404, "NO_COMMENT", "no comment " + parent);
            }
            thread.clear();
            thread.add(root);
            thread.addAll(ArticleTalk.list(article, parent));
        }
        int end = Math.max(0, thread.size() - Integer.parseInt(call.params.getOrDefault("offset", "0")));
        JSONArray data = new JSONArray();
        for (JSONObject comment : thread.subList(Math.max(0, end - ArticleTalk.PAGE), end)) {
            data.put(comment(article, comment));
        }
        return new JSONObject().put("data", data).put("totalCount", thread.size());
    }

    static JSONObject comment(Community.Article article, JSONObject comment) throws JSONException {
        long parent = comment.getLong("parentCommentNo");
        return new JSONObject().put("commentNo", comment.getLong("commentNo")).put("postNo", article.id)
                .put("parentCommentNo", parent).put("depth", parent > 0 ? 2 : 1)
                .put("replyCount", ArticleTalk.list(article, comment.getLong("commentNo")).size())
                .put("text", comment.getString("text")).put("createdAt", comment.getLong("createdAt"))
                .put("author", ArticleTalk.mootUser(comment.getString("member")))
                .put("cafeMemberLevel", comment.getString("member").equals("staff") ? 1 : 0);
    }
}
