package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lounge API's post: GET /moot/lounges/{no}/posts/{postNo}/detail reads it (and counts the
 * read), DELETE deletes it, for its writer only.
 */
public final class MootDetail implements CommunitySite.Resource {

    public MootDetail(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community lounge = CommunitySite.community(call);
        Community.Article article = ArticleTalk.article(call);
        if (ArticleTalk.deletedOrRead(lounge, article, call, "a post")) {
            return new JSONObject();
        }
        return new JSONObject().put("data", post(lounge, article, ArticleTalk.name(call.token), false));
    }

    static JSONObject post(Community lounge, Community.Article article, String member, boolean translated)
            throws JSONException {
        JSONArray contents = new JSONArray();
        JSONArray body = ArticleTalk.contents(article, translated, "");
        for (int i = 0; i < body.length(); i++) {
            JSONObject content = body.getJSONObject(i);
            String type = content.getString("type");
            contents.put(new JSONObject().put("type", type.equals("text") ? "TEXT" : type.equals("video") ? "VIDEO" : "PHOTO")
                    .put("contentNo", i + 1)
                    .put("value", type.equals("text") ? new JSONObject().put("text", content.getString("text"))
                            : type.equals("video") ? new JSONObject().put("imageUrl", content.getString("url"))
                            .put("videoId", content.getString("videoId"))
                            : new JSONObject().put("imageUrl", content.getString("url"))
                            .put("width", content.getInt("width")).put("height", content.getInt("height"))));
        }
        Community.Board board = lounge.board(article.boardNo);
        return new JSONObject().put("postNo", article.id).put("loungeNo", lounge.id).put("boardNo", article.boardNo)
                .put("boardName", board == null ? "" : board.name)
                .put("title", translated ? ArticleTalk.translate(article.title) : article.title)
                .put("author", ArticleTalk.mootUser(article.writer)).put("createdAt", article.createdAt)
                .put("cafeMemberLevel", article.writer.equals("staff") ? 1 : 0)
                .put("readCount", article.readCount).put("commentCount", article.comments.size())
                .put("likeCount", ArticleTalk.likes(article)).put("contents", contents)
                .put("viewer", new JSONObject().put("userNo", ArticleTalk.userNo(member))
                        .putOpt("emotion", ArticleTalk.liked(article, member) ? "LIKE" : null));
    }
}
