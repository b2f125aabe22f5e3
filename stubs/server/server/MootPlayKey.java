package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video's play key: /moot/lounges/{loungeNo}/videos/{videoId}/playKey, for the video host's play
 * addresses.
 */
public final class MootPlayKey implements CommunitySite.Resource {
    private final StubServer server;

    public MootPlayKey(StubServer server) {
        this.server = server;
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        String videoId = call.segments.get(call.segments.indexOf("videos") + 1);
        return new JSONObject().put("data", new JSONObject().put("key", server.part(VideoSite.class).playKey(videoId)));
    }
}
