package server;

import org.json.JSONException;
import org.json.JSONObject;

/** The lounge API's like of a post, /moot/lounges/{no}/posts/{postNo}/emotion: POST likes, DELETE takes it back. */
public final class MootEmotion implements CommunitySite.Resource {

    public MootEmotion(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community.Article article = ArticleTalk.article(call);
        ArticleTalk.like(article, ArticleTalk.name(CommunitySite.member(call)), call.method.equals("POST"));
        return new JSONObject().put("likeCount", ArticleTalk.likes(article));
    }
}
