package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lounge API's translation, through the stand-in word list: GET
 * /moot/lounges/{no}/posts/{postNo}/translation (the post) and POST /moot/translation (a text).
 */
public final class MootTranslation implements CommunitySite.Resource {

    public MootTranslation(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        if (call.number("posts") == -1) {
            return new JSONObject().put("data", ArticleTalk.translate(call.params.get("text")));
        }
        return new JSONObject().put("data", MootDetail.post(CommunitySite.community(call), ArticleTalk.article(call),
                ArticleTalk.name(call.token), true));
    }
}
