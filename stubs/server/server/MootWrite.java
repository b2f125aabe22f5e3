package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writing in the lounge API: POST /moot/lounges/{no}/boards/{boardNo}/write writes a new post,
 * POST /moot/lounges/{no}/boards/{boardNo}/posts/{postNo}/write changes the writer's own; title,
 * and contents, the post's contents as JSON ([{"type": "TEXT", "value": {"text"}}, {"type":
 * "PHOTO", "value": {"imageUrl", "width", "height"}}]: the photos uploaded first). The reply
 * names the post: data.postKey.
 */
public final class MootWrite implements CommunitySite.Resource {

    public MootWrite(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        StringBuilder text = new StringBuilder();
        List<JSONObject> photos = new ArrayList<>();
        JSONArray contents = new JSONArray(call.params.getOrDefault("contents", "[]"));
        for (int i = 0; i < contents.length(); i++) {
            JSONObject content = contents.getJSONObject(i);
            JSONObject value = content.optJSONObject("value");
            if (content.optString("type").equals("TEXT") && value != null) {
                text.append(text.length() > 0 ? "\n" : "").append(value.optString("text"));
            } else if (content.optString("type").equals("PHOTO") && value != null) {
                if (site.server.part(UploadsSite.class).file(value.optString("imageUrl")) == null) {
                    throw new CommunitySite.Failure(400, "NO_PHOTO", "no uploaded photo " + value.optString("imageUrl"));
                }
                photos.add(new JSONObject().put("url", value.getString("imageUrl"))
                        .put("width", value.optInt("width")).put("height", value.optInt("height")));
            }
        }
        Community.Article article = CafeWrite.write(call, call.number("boards"), call.params.get("title"),
                text.toString(), photos);
        return new JSONObject().put("data", new JSONObject().put("postKey", new JSONObject()
                .put("loungeNo", CommunitySite.community(call).id).put("boardNo", article.boardNo)
                .put("postNo", article.id)));
    }
}
