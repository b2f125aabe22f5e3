package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cafe API's likes of an article, /cafe/{cafeId}/articles/{id}/reaction: GET reads them, POST
 * likes, DELETE takes the like back.
 */
public final class CafeReaction implements CommunitySite.Resource {

    public CafeReaction(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community.Article article = ArticleTalk.article(call);
        if (!call.method.equals("GET")) {
            ArticleTalk.like(article, ArticleTalk.name(CommunitySite.member(call)), call.method.equals("POST"));
        }
        return new JSONObject().put("count", ArticleTalk.likes(article)).put("isReacted", ArticleTalk.liked(article, ArticleTalk.name(call.token)));
    }
}
