package server;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's sign-in with Google, Facebook and Twitter accounts and their binding
 * to its accounts (sdk.user.googleLogin, facebookLogin, twitterLogin, bindGoogle, bindFacebook,
 * unbindThirdParty), on the accounts of {@link UserService}. It cannot ask the providers, so it
 * takes the account id that the client sends.
 */
public final class ThirdPartyService {
    private final UserService users;
    /** The platform account (uid) that each provider's account is bound to, by "provider:id". */
    public final Map<String, String> bound = new HashMap<>();

    public ThirdPartyService(StubServer server) {
        users = server.part(UserService.class);
    }

    public JSONObject googleLogin(StubServer.Request request) throws JSONException {
        return login("google", request.data.optString("id"));
    }

    public JSONObject facebookLogin(StubServer.Request request) throws JSONException {
        return login("facebook", request.data.optString("userId"));
    }

    public JSONObject twitterLogin(StubServer.Request request) throws JSONException {
        return login("twitter", request.data.optString("twitterId"));
    }

    public JSONObject bindGoogle(StubServer.Request request) throws JSONException {
        return bind("google", request.data.optString("googleId"), request);
    }

    public JSONObject bindFacebook(StubServer.Request request) throws JSONException {
        return bind("facebook", request.data.optString("userId"), request);
    }

    /** Unbinds every provider's account from the account. */
    public JSONObject unbindThirdParty(StubServer.Request request) {
        synchronized (users) {
            if (!users.accounts.containsKey(request.data.optString("uid"))) {
                return StubServer.fail(2, "Please sign in.");
            }
            bound.values().removeIf(request.data.optString("uid")::equals);
            return StubServer.ok(null);
        }
    }

    /** Signs in the account bound to the provider's account; its first sign-in makes one. */
    private JSONObject login(String provider, String id) throws JSONException {
        if (id.isEmpty()) {
            return StubServer.fail(2, "No account id.");
        }
        synchronized (users) {
            UserService.Account account = users.accounts.get(bound.get(provider + ":" + id));
            if (account == null) {
                account = users.create();
                bound.put(provider + ":" + id, account.uid);
            }
            return UserService.loginAnswer(account);
        }
    }

    /**
     * Binds the provider's account to the signed-in account. One bound to another account is
     * answered with code 0 and has_bound 1, unless the call forces the bind, which moves it.
     */
    private JSONObject bind(String provider, String id, StubServer.Request request) throws JSONException {
        synchronized (users) {
            String uid = request.data.optString("uid");
            if (!users.accounts.containsKey(uid) || id.isEmpty()) {
                return StubServer.fail(2, "Please sign in.");
            }
            String owner = bound.get(provider + ":" + id);
            if (owner != null && !owner.equals(uid) && request.data.optInt("forceBind") != 1) {
                return new JSONObject().put("state", new JSONObject().put("code", 0)
                                .put("msg", "This account is bound to another account."))
                        .put("data", new JSONObject().put("has_bound", 1));
            }
            // One account of each provider a platform account.
            bound.entrySet().removeIf(e -> e.getKey().startsWith(provider + ":") && e.getValue().equals(uid));
            bound.put(provider + ":" + id, uid);
            return StubServer.ok(new JSONObject().put("has_bound", 0));
        }
    }
}
