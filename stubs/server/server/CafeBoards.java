package server;

import org.json.JSONException;
import org.json.JSONObject;

/** GET /cafe/{cafeId}/boards: the menus one writes in, as the lounge gives its boards. */
public final class CafeBoards implements CommunitySite.Resource {

    public CafeBoards(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        return site.server.part(MootBoards.class).answer(site, call);
    }
}
