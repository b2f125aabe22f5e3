package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cafe API's translation: /cafe/{cafeId}/articles/{id}/translation (the subject and body) and
 * /cafe/{cafeId}/comments/{no}/translation (a comment's text), through the stand-in word list.
 */
public final class CafeTranslation implements CommunitySite.Resource {

    public CafeTranslation(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        if (call.number("comments") != -1) {
            JSONObject comment = ArticleTalk.comment(CommunitySite.community(call), call.number("comments"));
            if (comment == null) {
                throw new CommunitySite.Failure(404, "NO_COMMENT", "no comment " + call.number("comments"));
            }
            return new JSONObject().put("result", ArticleTalk.translate(comment.getString("text")));
        }
        Community.Article article = ArticleTalk.article(call);
        return new JSONObject().put("subject", ArticleTalk.translate(article.title))
                .put("contents", ArticleTalk.contents(article, true, site.server.address()));
    }
}
