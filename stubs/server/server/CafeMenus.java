package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cafe's menus: GET /cafe/{cafeId}/menus gives the names of its all-photos and all-videos
 * lists.
 */
public final class CafeMenus implements CommunitySite.Resource {

    public CafeMenus(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        CommunitySite.community(call);
        return new JSONObject().put("metadata", new JSONObject().put("allPhotos", "All photos").put("allVideos", "All videos"));
    }
}
