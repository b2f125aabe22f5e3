package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cafe API of the community server stand-in: /cafe/{cafeId}/... The cafe's status is its own;
 * see {@link CommunitySite} for the rest.
 */
public final class CafeSite extends CommunitySite {

    public CafeSite(StubServer server) {
        super(server, "Cafe", "Merge Cafe");
    }

    @Override
    protected int communityId(Call call) {
        return call.segments.size() > 1 && isNumber(call.segments.get(1)) ? Integer.parseInt(call.segments.get(1)) : -1;
    }

    @Override
    protected JSONObject answer(Call call) throws JSONException {
        if (!call.resource().equals("status")) {
            return null;
        }
        Community cafe = community(call);
        return new JSONObject().put("cafeUrl", "mergecafe" + cafe.id)
                .put("noticeMenuId", cafe.noticeBoardNo).put("eventMenuId", cafe.eventBoardNo)
                .put("tipMenuId", cafe.tipBoardNo)
                .put("hasNewNoticeArticle", cafe.hasNew(cafe.noticeBoardNo))
                .put("hasNewEventArticle", cafe.hasNew(cafe.eventBoardNo))
                .put("popularArticle", !cafe.articles.isEmpty())
                .put("cafeType", "C")
                .put("countHidden", false);
    }
}
