package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member's profile in the cafe: /cafe/{cafeId}/memberProfile[?memberId=], the signed-in member's
 * own without memberId (which counts a visit).
 */
public final class CafeMemberProfile implements CommunitySite.Resource {

    public CafeMemberProfile(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community cafe = CommunitySite.community(call);
        String name = Members.named(call);
        int visits = name.equals(ArticleTalk.name(call.token)) ? Members.visit(name) : Members.visits(name);
        return new JSONObject().put("memberId", name).put("nickname", Members.nickname(name))
                .put("memberLevelName", name.equals("staff") ? "Staff" : "Member").put("visitCount", visits)
                .put("live", false).put("count", new JSONObject()
                        .put("write", Members.articles(cafe, name, "W").size())
                        .put("comment", Members.articles(cafe, name, "C").size())
                        .put("like", Members.articles(cafe, name, "L").size()).put("live", 0));
    }
}
