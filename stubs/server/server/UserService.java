package server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's account services (sdk.user.*): e-mail and visitor accounts, and the
 * codes it "mails". Mail cannot be sent here, so each code is printed and kept in {@link #codes}.
 * Passwords arrive already encrypted by the client and are kept and compared as given.
 */
public final class UserService {
    /** One account of the platform. */
    public static final class Account {
        public final String uid;
        public final String sid;
        /** The bound e-mail, or "empty". */
        public String email = "empty";
        public String password;
        /** The device of a visitor account. */
        public String udid;
        public String nickName;
        public String profile = "";
        public int logins;

        Account(String uid, String sid) {
            this.uid = uid;
            this.sid = sid;
            this.nickName = "player" + uid;
        }
    }

    public final Map<String, Account> accounts = new HashMap<>();
    /** The last code sent to each e-mail. */
    public final Map<String, String> codes = new HashMap<>();
    /** E-mails whose code was checked and that may now be registered. */
    public final Set<String> checkedEmails = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int lastUid = 10000;

    public UserService(StubServer server) {
    }

    public synchronized Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    Account create() {
        byte[] token = new byte[16];
        random.nextBytes(token);
        StringBuilder sid = new StringBuilder();
        for (byte b : token) {
            sid.append(String.format("%02x", b));
        }
        Account account = new Account(String.valueOf(++lastUid), sid.toString());
        accounts.put(account.uid, account);
        return account;
    }

    /** The login answer, built from the stored account. */
    public static JSONObject loginAnswer(Account account) throws JSONException {
        account.logins++;
        return StubServer.ok(new JSONObject().put("email", account.email).put("uid", account.uid)
                .put("nick_name", account.nickName).put("profile", account.profile).put("sid", account.sid)
                .put("isGameNewReg", account.logins == 1 ? 1 : 0)
                .put("platformOldReg", account.logins == 1 ? 0 : 1));
    }

    public synchronized JSONObject login(StubServer.Request request) throws JSONException {
        Account account = byEmail(request.data.optString("email"));
        if (account == null || !account.password.equals(request.data.optString("password"))) {
            return StubServer.fail(2, "The e-mail or the password is wrong.");
        }
        return loginAnswer(account);
    }

    public synchronized JSONObject loginVisitor(StubServer.Request request) throws JSONException {
        String udid = request.data.optString("udid");
        if (udid.isEmpty()) {
            return StubServer.fail(2, "No device id.");
        }
        for (Account account : accounts.values()) {
            if (udid.equals(account.udid)) {
                return loginAnswer(account);
            }
        }
        Account account = create();
        account.udid = udid;
        return loginAnswer(account);
    }

    public synchronized JSONObject getEmailCode(StubServer.Request request) {
        String email = request.data.optString("email");
        if (!email.contains("@")) {
            return StubServer.fail(2, "The e-mail is not valid.");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email, code);
        System.out.println("[server] e-mail code for " + email + ": " + code);
        return StubServer.ok(null);
    }

    /** Whether the code is the one last sent to the e-mail. */
    public synchronized boolean codeMatches(String email, String code) {
        return !code.isEmpty() && code.equals(codes.get(email));
    }

    public synchronized JSONObject checkEmail(StubServer.Request request) {
        String email = request.data.optString("email");
        if (!codeMatches(email, request.data.optString("code"))) {
            return StubServer.fail(2, "The code is wrong.");
        }
        checkedEmails.add(email);
        return StubServer.ok(null);
    }

    public synchronized JSONObject reg(StubServer.Request request) {
        String email = request.data.optString("email");
        String password = request.data.optString("password");
        if (byEmail(email) != null) {
            return StubServer.fail(2, "This e-mail is already registered.");
        }
        if (!checkedEmails.remove(email) || password.isEmpty()) {
            return StubServer.fail(2, "Please check the e-mail with its code first.");
        }
        codes.remove(email);
        register(email, password);
        return StubServer.ok(null);
    }

    /** A new e-mail account; the password as the client sends it. */
    public synchronized Account register(String email, String password) {
        Account account = create();
        account.email = email;
        account.password = password;
        return account;
    }

    public synchronized JSONObject lookForPwd(StubServer.Request request) {
        String email = request.data.optString("email");
        Account account = byEmail(email);
        if (account == null) {
            return StubServer.fail(2, "No account has this e-mail.");
        }
        if (!codeMatches(email, request.data.optString("code"))) {
            return StubServer.fail(2, "The code is wrong.");
        }
        codes.remove(email);
        checkedEmails.remove(email);
        account.password = request.data.optString("passwordNew");
        return StubServer.ok(null);
    }
}
