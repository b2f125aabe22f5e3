package server;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cafe's information: /cafe/{cafeId}/info, with its members, those who have written in it.
 */
public final class CafeInfo implements CommunitySite.Resource {

    public CafeInfo(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community cafe = CommunitySite.community(call);
        return new JSONObject().put("cafeName", cafe.name)
                .put("description", "The community of the game: " + cafe.boards.size() + " boards, " + cafe.articles.size() + " articles.")
                .put("memberCount", writers(cafe).size());
    }

    /** The members who have written in the cafe. */
    static Set<String> writers(Community cafe) {
        Set<String> writers = new HashSet<>();
        for (Community.Article article : cafe.articles) {
            writers.add(article.writer);
        }
        return writers;
    }
}
