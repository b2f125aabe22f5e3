package server;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's account-centre services (sdk.user.*, beside {@link UserService},
 * whose accounts and e-mail codes they share): the password, and the e-mail bound to an account.
 */
public final class ProfileService {
    private final UserService users;
    /** Accounts whose bound e-mail was proven with its code, so that it may be changed. */
    private final Set<String> changing = new HashSet<>();

    public ProfileService(StubServer server) {
        users = server.part(UserService.class);
    }

    private UserService.Account withPassword(JSONObject data) {
        UserService.Account account = users.byEmail(data.optString("email"));
        return account != null && account.password.equals(data.optString("passwordOld")) ? account : null;
    }

    public JSONObject checkPwd(StubServer.Request request) {
        synchronized (users) {
            return withPassword(request.data) == null
                    ? StubServer.fail(2, "The e-mail or the password is wrong.") : StubServer.ok(null);
        }
    }

    public JSONObject updatePwd(StubServer.Request request) {
        synchronized (users) {
            UserService.Account account = withPassword(request.data);
            String password = request.data.optString("passwordNew");
            if (account == null || password.isEmpty()) {
                return StubServer.fail(2, "The e-mail or the password is wrong.");
            }
            account.password = password;
            return StubServer.ok(null);
        }
    }

    /** A code for an e-mail that no account uses yet. */
    public JSONObject getRegEmailCode(StubServer.Request request) {
        synchronized (users) {
            if (users.byEmail(request.data.optString("email")) != null) {
                return StubServer.fail(2, "This e-mail is already in use.");
            }
            return users.getEmailCode(request);
        }
    }

    public JSONObject getUserWithUid(StubServer.Request request) throws JSONException {
        synchronized (users) {
            UserService.Account account = users.accounts.get(request.data.optString("uid"));
            if (account == null) {
                return StubServer.fail(2, "No such user.");
            }
            return StubServer.ok(new JSONObject().put("email", account.email)
                    .put("hasBondEmail", "empty".equals(account.email) ? 0 : 1));
        }
    }

    /**
     * Binds a free e-mail to the account with the code sent to it (or after its code was checked),
     * with the password that signs in with it.
     */
    public JSONObject bindEmail(StubServer.Request request) {
        synchronized (users) {
            UserService.Account account = users.accounts.get(request.data.optString("uid"));
            String email = request.data.optString("email");
            String password = request.data.optString("password");
            if (account == null || password.isEmpty()) {
                return StubServer.fail(2, "No such user.");
            }
            if (users.byEmail(email) != null) {
                return StubServer.fail(2, "This e-mail is already in use.");
            }
            if (!users.codeMatches(email, request.data.optString("code")) && !users.checkedEmails.remove(email)) {
                return StubServer.fail(2, "The code is wrong.");
            }
            users.codes.remove(email);
            account.email = email;
            account.password = password;
            return StubServer.ok(null);
        }
    }

    /** The first step of a change: the code sent to the bound e-mail. */
    public JSONObject verifyChangeEmail(StubServer.Request request) {
        synchronized (users) {
            UserService.Account account = users.accounts.get(request.data.optString("uid"));
            String email = request.data.optString("email");
            if (account == null || !account.email.equalsIgnoreCase(email)) {
                return StubServer.fail(2, "This is not the bound e-mail.");
            }
            if (!users.codeMatches(email, request.data.optString("code"))) {
                return StubServer.fail(2, "The code is wrong.");
            }
            users.codes.remove(email);
            changing.add(account.uid);
            return StubServer.ok(null);
        }
    }

    /** The second step: the new e-mail with its code. */
    public JSONObject changeEmail(StubServer.Request request) {
        synchronized (users) {
            UserService.Account account = users.accounts.get(request.data.optString("uid"));
            String email = request.data.optString("email");
            if (account == null || !changing.contains(account.uid)) {
                return StubServer.fail(2, "Please verify the bound e-mail first.");
            }
            if (users.byEmail(email) != null) {
                return StubServer.fail(2, "This e-mail is already in use.");
            }
            if (!users.codeMatches(email, request.data.optString("code"))) {
                return StubServer.fail(2, "The code is wrong.");
            }
            users.codes.remove(email);
            changing.remove(account.uid);
            account.email = email;
            return StubServer.ok(null);
        }
    }

    public JSONObject unbindEmail(StubServer.Request request) {
        synchronized (users) {
            UserService.Account account = users.accounts.get(request.data.optString("uid"));
            if (account == null || "empty".equals(account.email)) {
                return StubServer.fail(2, "No e-mail is bound.");
            }
            account.email = "empty";
            return StubServer.ok(null);
        }
    }
}
