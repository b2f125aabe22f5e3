package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member of the lounge with their counts: /moot/users/{userNo}/lounges/{loungeNo}/profile; user 0
 * is the signed-in member.
 */
public final class MootProfile implements CommunitySite.Resource {

    public MootProfile(StubServer server) {
    }

    /** The member the path's user number names. */
    static String member(CommunitySite.Call call) {
        long userNo = call.number("users");
        String name = userNo == 0 ? CommunitySite.member(call) : ArticleTalk.nameOf(userNo);
        if (name == null) {
            throw new CommunitySite.Failure(404, "NO_USER", "no user " + userNo);
        }
        return name;
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community lounge = CommunitySite.community(call);
        String name = member(call);
        return new JSONObject().put("data", new JSONObject().put("userNo", ArticleTalk.userNo(name))
                .put("currentUserName", Members.nickname(name)).put("currentImageUrl", "/images/profile.png")
                .put("displayLevel", true).put("level", 1).put("userTitle", name.equals("staff") ? "Staff" : "Member")
                .put("postCount", Members.articles(lounge, name, "W").size())
                .put("commentPostCount", Members.articles(lounge, name, "C").size())
                .put("likePostCount", Members.articles(lounge, name, "L").size()));
    }
}
