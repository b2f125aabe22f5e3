package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lounge's posts whose title or text holds a word: /moot/v1.1/searchPosts with loungeNo,
 * query and page, in pages as {@link MootPosts}.
 */
public final class MootSearchPosts implements CommunitySite.Resource {

    public MootSearchPosts(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community lounge = site.communities.get(Integer.parseInt(call.params.getOrDefault("loungeNo", "-1")));
        if (lounge == null) {
            throw new CommunitySite.Failure(404, "NO_COMMUNITY", "no lounge " + call.params.get("loungeNo"));
        }
        return MootPosts.page(lounge, CafeArticleList.search(lounge, call.params.getOrDefault("query", "")), call);
    }
}
