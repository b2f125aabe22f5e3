package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cafe API's article: GET /cafe/{cafeId}/articles/{id}/detail reads it (and counts the read),
 * DELETE deletes it, for its writer only.
 */
public final class CafeDetail implements CommunitySite.Resource {

    public CafeDetail(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community cafe = CommunitySite.community(call);
        Community.Article article = ArticleTalk.article(call);
        if (ArticleTalk.deletedOrRead(cafe, article, call, "an article")) {
            return new JSONObject();
        }
        Community.Board board = cafe.board(article.boardNo);
        return new JSONObject().put("articleId", article.id).put("subject", article.title)
                .put("menuId", article.boardNo).put("menuName", board == null ? "" : board.name)
                .put("writerId", article.writer).put("writerNickname", article.writer)
                .put("isWriter", article.writer.equals(ArticleTalk.name(call.token))).put("writerMemberLevel", 1)
                .put("writeDateTime", ArticleTalk.date(article.createdAt)).put("readCount", article.readCount)
                .put("contents", ArticleTalk.contents(article, false, site.server.address()));
    }
}
