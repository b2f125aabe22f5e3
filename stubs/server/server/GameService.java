package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's game services (sdk.game.*): the SDK's switch, the game's settings,
 * the first-launch reports and the roles that enter the game.
 */
public final class GameService {
    /** Apps whose SDK is switched off. */
    public final Set<String> closedApps = new HashSet<>();
    /** The settings every app gets: gameOfficialSite, facebookFansPage, thirdpartyPay, adMobIds. */
    public final JSONObject settings = new JSONObject();
    public final List<JSONObject> initReports = new ArrayList<>();
    public final List<JSONObject> roles = new ArrayList<>();

    /** The game's own settings: its site ({@link GameSite}) and one rewarded ad placement, "chest". */
    public GameService(StubServer server) throws JSONException {
        settings.put("gameOfficialSite", server.address() + "/game/")
                .put("adMobIds", new JSONArray().put(new JSONObject().put("cpId", "chest").put("googleId", "ad-unit-chest")));
    }

    public JSONObject getGameInfo(StubServer.Request request) throws JSONException {
        return StubServer.ok(new JSONObject().put("appid", request.appId)
                .put("reports", initReports.size()));
    }

    public JSONObject switchState(StubServer.Request request) throws JSONException {
        if (closedApps.contains(request.appId)) {
            return StubServer.fail(2, "sdk closed");
        }
        return StubServer.ok(new JSONObject().put("open", 1));
    }

    public JSONObject initsdk(StubServer.Request request) throws JSONException {
        JSONObject report = new JSONObject(request.data.toString())
                .putOpt("androidId", request.form.get("androidId"))
                .putOpt("appsFlyerId", request.form.get("appsFlyerId"));
        initReports.add(report);
        System.out.println("[server] initsdk " + report);
        return StubServer.ok(null);
    }

    public JSONObject setting(StubServer.Request request) throws JSONException {
        JSONObject answer = new JSONObject(settings.toString());
        answer.put("lang", request.data.optString("lang", request.form.get("lang")));
        if (!answer.has("adMobIds")) {
            answer.put("adMobIds", new JSONArray());
        }
        return StubServer.ok(answer);
    }

    public JSONObject enterGame(StubServer.Request request) {
        if (request.data.optString("uid").isEmpty() || request.data.optString("roleID").isEmpty()) {
            return StubServer.fail(2, "uid and roleID are required");
        }
        roles.add(request.data);
        System.out.println("[server] enterGame " + request.data);
        return StubServer.ok(null);
    }
}
