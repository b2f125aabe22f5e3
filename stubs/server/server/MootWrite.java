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
 * "PHOTO", "value": {"imageUrl", "width", "height"}}]: the photos uploaded first); invisible
 * "true" lists it to its writer alone, uploadToCafe "true" puts it in the cafe too. The reply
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
        article.invisible = Boolean.parseBoolean(call.params.get("invisible"));
        if (Boolean.parseBoolean(call.params.get("uploadToCafe"))) {
            // The lounge's cafe: the stand-in's cafe of the same number, with the same boards.
            Community cafe = site.server.part(CafeSite.class).communities.get(CommunitySite.community(call).id);
            Community.Article copy = cafe.addArticle(article.boardNo, article.title, article.writer, article.text);
            copy.images.addAll(article.images);
            copy.invisible = article.invisible;
        }
        return new JSONObject().put("data", new JSONObject().put("postKey", new JSONObject()
                .put("loungeNo", CommunitySite.community(call).id).put("boardNo", article.boardNo)
                .put("postNo", article.id)));
    }
}
