package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** GET /cafe/{cafeId}/connections: the hosts the cafe's client uses; the video upload API's is this server's /video. */
public final class CafeConnections implements CommunitySite.Resource {

    public CafeConnections(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        return new JSONObject().put("optional", new JSONObject().put("apis",
                new JSONObject().put("video", new JSONArray().put(site.server.address() + "/video"))));
    }
}
