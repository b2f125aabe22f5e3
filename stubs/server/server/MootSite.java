package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lounge API of the community server stand-in: /moot/lounges/{loungeNo}/... The lounge itself
 * (/moot/lounges/{no}: its boards and what is new) is its own; see {@link CommunitySite} for the
 * rest.
 */
public final class MootSite extends CommunitySite {

    public MootSite(StubServer server) {
        super(server, "Moot", "Merge Lounge");
    }

    @Override
    protected int communityId(Call call) {
        return call.number("lounges");
    }

    @Override
    protected JSONObject answer(Call call) throws JSONException {
        if (!call.resource().equals("lounges")) {
            return null;
        }
        Community lounge = community(call);
        JSONArray boards = new JSONArray();
        for (Community.Board board : lounge.boards) {
            boards.put(new JSONObject().put("loungeNo", lounge.id).put("boardNo", board.no).put("boardName", board.name));
        }
        JSONObject detail = new JSONObject()
                .put("boardInfo", new JSONObject().put("noticeBoardNo", lounge.noticeBoardNo)
                        .put("eventBoardNo", lounge.eventBoardNo).put("tipBoardNo", lounge.tipBoardNo))
                .put("news", new JSONObject().put("hasNewNoticePost", lounge.hasNew(lounge.noticeBoardNo))
                        .put("hasNewEventPost", lounge.hasNew(lounge.eventBoardNo)))
                .put("boards", boards);
        return new JSONObject().put("data", new JSONObject().put("loungeDetail", detail));
    }
}
