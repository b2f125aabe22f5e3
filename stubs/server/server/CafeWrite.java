package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writing in the cafe API: POST /cafe/{cafeId}/menus/{menuId}/write writes a new article
 * (subject, content, the pictures as files image1, image2, ... and the uploaded videos as
 * videoId1, thumbnail1, ...); POST /cafe/{cafeId}/articles/{id}/write changes the writer's own
 * article. Both need a member and a subject and a content that are not empty.
 */
public final class CafeWrite implements CommunitySite.Resource {
    private final StubServer server;

    public CafeWrite(StubServer server) {
        this.server = server;
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        List<JSONObject> media = new ArrayList<>();
        for (Map.Entry<String, byte[]> image : call.files.entrySet()) {
            JSONObject picture = server.part(UploadsSite.class).image(image.getKey(), image.getValue());
            if (picture == null) {
                throw new CommunitySite.Failure(400, "NOT_IMAGE", image.getKey() + " is no picture");
            }
            media.add(picture);
        }
        for (int i = 1; call.params.containsKey("videoId" + i); i++) {
            String videoId = call.params.get("videoId" + i);
            if (!server.part(VideoSite.class).isFinished(videoId)) {
                throw new CommunitySite.Failure(400, "NO_VIDEO", "no uploaded video " + videoId);
            }
            media.add(new JSONObject().put("videoId", videoId).put("url", call.params.get("thumbnail" + i))
                    .put("videoUrl", server.part(VideoSite.class).source(videoId))
                    .put("width", 640).put("height", 480));
        }
        Community.Article article = write(call, call.number("menus"), call.params.get("subject"),
                call.params.get("content"), media);
        return new JSONObject().put("articleId", article.id).put("menuId", article.boardNo);
    }

    /**
     * Writes a new article in a board, or changes the one the call names after "articles" or
     * "posts"; its media replace the old ones only when some are given.
     */
    static synchronized Community.Article write(CommunitySite.Call call, int boardNo, String title, String text,
                                                List<JSONObject> media) {
        String member = CommunitySite.member(call);
        Community community = CommunitySite.community(call);
        if (title == null || title.trim().isEmpty() || text == null || text.trim().isEmpty()) {
            throw new CommunitySite.Failure(400, "EMPTY_ARTICLE", "write a title and a text");
        }
        Community.Article article;
        if (call.number("articles") != -1 || call.number("posts") != -1) {
            article = ArticleTalk.article(call);
            if (!article.writer.equals(member)) {
                throw new CommunitySite.Failure(403, "NOT_WRITER", "only its writer changes an article");
            }
            article.title = title.trim();
            article.text = text.trim();
            if (!media.isEmpty()) {
                article.images.clear();
            }
        } else {
            if (community.board(boardNo) == null) {
                throw new CommunitySite.Failure(404, "NO_BOARD", "no board " + boardNo);
            }
            article = community.addArticle(boardNo, title.trim(), member, text.trim());
        }
        article.images.addAll(media);
        return article;
    }
}
