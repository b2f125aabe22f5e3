package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cafe's images, newest article first: /cafe/{cafeId}/images?size=&lastArticleId=&lastAttachId=
 * (-1/-1 for the first page); /cafe/{cafeId}/videos the same for its videos. An attachment's id is
 * its place among its article's media, from 1.
 */
public class CafeImages implements CommunitySite.Resource {
    private final boolean videos;

    public CafeImages(StubServer server) {
        this(false);
    }

    CafeImages(boolean videos) {
        this.videos = videos;
    }

    /** The media of the community, newest article first: {articleId, attachId, url[, videoId]}. */
    static List<JSONObject> media(Community community, boolean videos) throws JSONException {
        List<JSONObject> media = new ArrayList<>();
        for (int i = community.articles.size() - 1; i >= 0; i--) {
            Community.Article article = community.articles.get(i);
            for (int attach = 0; attach < article.images.size(); attach++) {
                JSONObject image = article.images.get(attach);
                if (image.has("videoId") == videos) {
                    media.add(new JSONObject(image.toString()).put("articleId", article.id).put("attachId", attach + 1));
                }
            }
        }
        return media;
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        List<JSONObject> media = media(CommunitySite.community(call), videos);
        int size = Integer.parseInt(call.params.getOrDefault("size", "20"));
        int lastArticleId = Integer.parseInt(call.params.getOrDefault("lastArticleId", "-1"));
        int lastAttachId = Integer.parseInt(call.params.getOrDefault("lastAttachId", "-1"));
        int from = 0;
        if (lastArticleId != -1) {
            while (from < media.size() && !(media.get(from).getInt("articleId") == lastArticleId
                    && media.get(from).getInt("attachId") == lastAttachId)) {
                from++;
            }
            from++;
        }
        from = Math.min(from, media.size());
        int to = Math.min(media.size(), from + size);
        JSONArray list = new JSONArray();
        for (JSONObject item : media.subList(from, to)) {
            list.put(new JSONObject().put("articleId", item.getInt("articleId")).put("attachId", item.getInt("attachId"))
                    .put("imageUrl", item.getString("url")).putOpt("videoId", item.optString("videoId", null)));
        }
        JSONObject cursor = new JSONObject().put("isLast", to >= media.size());
        if (to > from) {
            cursor.put("lastArticleId", media.get(to - 1).getInt("articleId")).put("lastAttachId", media.get(to - 1).getInt("attachId"));
        }
        return new JSONObject().put("mediaList", list).put("metadata", cursor);
    }
}
