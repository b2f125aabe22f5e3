package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in member's nickname: POST /cafe/{cafeId}/nickname (or the lounge's
 * /moot/lounges/{loungeNo}/nickname) with nickname.
 */
public class CafeNickname implements CommunitySite.Resource {

    public CafeNickname(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        String name = CommunitySite.member(call);
        Members.changeNickname(CommunitySite.community(call), name, call.params.get("nickname"));
        return new JSONObject().put("nickname", Members.nickname(name));
    }
}
