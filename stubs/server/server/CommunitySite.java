package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The community server stand-in's frame for the plug-in's two APIs, /cafe/{cafeId}/... and
 * /moot/... (lounges): JSON replies from the communities' state, errors as a status with
 * {"errorCode", "errorMessage"}. A call goes to the resource named by the last segment of its path
 * that is not a number: the site's own ones, else the class server.&lt;Site&gt;&lt;Name&gt;
 * (e.g. /cafe/1/articles/5 to server.CafeArticles) that implements {@link Resource}, so each
 * resource lives in a file of its own.
 */
public abstract class CommunitySite implements HttpHandler {
    protected final StubServer server;
    public final Map<Integer, Community> communities = new HashMap<>();
    private final String prefix;

    /** A resource of a community: its reply to one call. */
    public interface Resource {
        JSONObject answer(CommunitySite site, Call call) throws JSONException;
    }

    /** One call: its method, path segments, parameters, member token and community. */
    public static final class Call {
        public final String method;
        public final List<String> segments = new ArrayList<>();
        public final Map<String, String> params = new HashMap<>();
        /** The files of a multipart form, by part name, in the order sent. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final String token;
        public Community community;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            for (String segment : exchange.getRequestURI().getPath().split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(segment);
                }
            }
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                params.putAll(StubServer.parseForm(query));
            }
            byte[] body = StubServer.readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            params.putAll(type.startsWith("multipart/form-data")
                    ? StubServer.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), files)
                    : StubServer.parseForm(new String(body, StandardCharsets.UTF_8)));
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        }

        /** The number after a segment, e.g. number("boards") of /lounges/1/boards/4/posts is 4. */
        public int number(String after) {
            int i = segments.indexOf(after);
            return i >= 0 && i + 1 < segments.size() && isNumber(segments.get(i + 1)) ? Integer.parseInt(segments.get(i + 1)) : -1;
        }

        /** The resource name: the last segment that is not a number. */
        public String resource() {
            for (int i = segments.size() - 1; i >= 0; i--) {
                if (!isNumber(segments.get(i))) {
                    return segments.get(i);
                }
            }
            return "";
        }
    }

    /** A refusal: the HTTP status and the error's code and message. */
    public static final class Failure extends RuntimeException {
        final int status;
        final String code;

        public Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    protected CommunitySite(StubServer server, String prefix, String name) {
        this.server = server;
        this.prefix = prefix;
        communities.put(1, new Community(1, name, server.address()));
    }

    static boolean isNumber(String text) {
        return !text.isEmpty() && text.chars().allMatch(Character::isDigit);
    }

    /** The community the call names, e.g. cafe 1 of /cafe/1/status. */
    protected abstract int communityId(Call call);

    /** The site's own resources, or null for a resource of its own file. */
    protected abstract JSONObject answer(Call call) throws JSONException;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Call call = new Call(exchange);
            int id = communityId(call);
            call.community = communities.get(id);
            if (id != -1 && call.community == null) {
                throw new Failure(404, "NO_COMMUNITY", "no community " + id);
            }
            JSONObject reply = answer(call);
            if (reply == null) {
                reply = resource(call);
            }
            body = reply.toString();
        } catch (Failure failure) {
            status = failure.status;
            body = "{\"errorCode\":" + JSONObject.quote(failure.code) + ",\"errorMessage\":" + JSONObject.quote(failure.getMessage()) + "}";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StubServer.reply(exchange, status, body);
    }

    private JSONObject resource(Call call) throws JSONException {
        String name = call.resource();
        if (name.equals("banners")) {
            return new JSONObject().put("banners", new JSONArray(community(call).banners));
        }
        if (name.equals("popups")) {
            return new JSONObject().put("data", new JSONArray(community(call).popups));
        }
        Object resource;
        try {
            resource = server.part(Class.forName("server." + prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1)));
        } catch (ClassNotFoundException | StringIndexOutOfBoundsException e) {
            resource = null;
        }
        if (!(resource instanceof Resource)) {
            throw new Failure(404, "NOT_FOUND", "no resource " + name);
        }
        return ((Resource) resource).answer(this, call);
    }

    public static Community community(Call call) {
        if (call.community == null) {
            throw new Failure(404, "NO_COMMUNITY", "no community in " + call.segments);
        }
        return call.community;
    }

    /**
     * The signed-in member's name: the sign-in stand-in's token is "member-&lt;name&gt;". Without
     * one, a LOGIN_REQUIRED refusal.
     */
    public static String member(Call call) {
        if (call.token == null || !call.token.startsWith("member-") || call.token.length() == 7) {
            throw new Failure(401, "LOGIN_REQUIRED", "sign in first");
        }
        return call.token.substring(7);
    }
}
