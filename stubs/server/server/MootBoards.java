package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** GET /moot/lounges/{no}/boards: the boards one writes in. */
public final class MootBoards implements CommunitySite.Resource {

    public MootBoards(StubServer server) {
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        Community lounge = CommunitySite.community(call);
        JSONArray boards = new JSONArray();
        for (Community.Board board : lounge.boards) {
            boards.put(new JSONObject().put("loungeNo", lounge.id).put("boardNo", board.no).put("boardName", board.name));
        }
        return new JSONObject().put("data", boards);
    }
}
