package server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lounge's photos, newest post first, 20 a page: /moot/lounges/{loungeNo}/photos[?mediaNo=]
 * (the place of the page's first item); /moot/lounges/{loungeNo}/videos the same for its videos.
 * The paging names the next page's mediaNo, and none after the last.
 */
public class MootPhotos implements CommunitySite.Resource {
    static final int PAGE = 20;
    private final boolean videos;

    public MootPhotos(StubServer server) {
        this(false);
    }

    MootPhotos(boolean videos) {
        this.videos = videos;
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        List<JSONObject> media = CafeImages.media(CommunitySite.community(call), videos);
        int from = Math.min(media.size(), Integer.parseInt(call.params.getOrDefault("mediaNo", "0")));
        int to = Math.min(media.size(), from + PAGE);
        JSONArray data = new JSONArray();
        for (JSONObject item : media.subList(from, to)) {
            JSONObject content = new JSONObject().put("imageUrl", item.getString("url")).putOpt("videoId", item.optString("videoId", null));
            data.put(new JSONObject().put(videos ? "postVideo" : "postImage",
                    new JSONObject().put("postNo", item.getInt("articleId")).put("content", content)));
        }
        JSONObject paging = new JSONObject();
        if (to < media.size()) {
            paging.put("nextParams", new JSONObject().put("mediaNo", String.valueOf(to)));
        }
        return new JSONObject().put("data", data).put("paging", paging);
    }
}
