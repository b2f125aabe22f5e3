package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The posts a member commented on, in pages: /moot/users/{userNo}/lounges/{loungeNo}/commentPosts.
 */
public class MootCommentPosts implements CommunitySite.Resource {
    private final String type;

    public MootCommentPosts(StubServer server) {
        this("C");
    }

    MootCommentPosts(String type) {
        this.type = type;
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community lounge = CommunitySite.community(call);
        return MootPosts.page(lounge, Members.articles(lounge, MootProfile.member(call), type), call);
    }
}
