package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's server (and the other servers the app reaches): a small HTTP server
 * that keeps its state in memory.
 * <p>
 * The platform's API is one form-POST address, {@code /api}: the form's {@code service}
 * ("sdk.game.switchState") picks the service, {@code data} is its JSON text, and {@code sign} must be
 * the MD5 of service, appid, data and the app's key. A service "sdk.&lt;part&gt;.&lt;action&gt;" is
 * the method {@code action(Request)} of the class {@code server.&lt;Part&gt;Service} (e.g.
 * GameService), made once per server with this server as its argument. Any other path
 * "/&lt;site&gt;/..." goes to the {@link HttpHandler} {@code server.&lt;Site&gt;Site}, made the same
 * way. So each service lives in a file of its own.
 * <p>
 * It listens on the system properties {@code veldatix.server.host} (default 127.0.0.1) and
 * {@code veldatix.server.port} (default a free port), and once started sets {@code veldatix.server}
 * to its address, which the app reads.
 */
public final class StubServer {
    /** The registered apps: app id to app key. */
    public final Map<String, String> apps = new HashMap<>();
    private final Map<String, Object> parts = new HashMap<>();
    private HttpServer http;

    /** A call of the platform's API. */
    public static final class Request {
        public final String service;
        public final String appId;
        public final Map<String, String> form;
        /** The files of a multipart form, by part name. */
        public final Map<String, byte[]> files = new HashMap<>();
        public final JSONObject data;

        Request(Map<String, String> form) throws JSONException {
            this.form = form;
            this.service = form.get("service");
            this.appId = form.get("appid");
            String text = form.get("data");
            this.data = text == null || text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        String host = System.getProperty("veldatix.server.host", "127.0.0.1");
        int port = Integer.getInteger("veldatix.server.port", 0);
        server.http = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        System.setProperty("veldatix.server", server.address());
        // The lounge's first video, with its "Hello everyone" article: a few bytes stand for the clip.
        try {
            server.part(MootSite.class).communities.get(1).articles.get(3).images.add(new org.json.JSONObject()
                    .put("url", "/images/clip.png")
                    .put("videoId", server.part(VideoSite.class).store("clip.mp4", "clip".getBytes("UTF-8"))));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    public String address() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The one instance of a part (service or site) of this server. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T part(Class<T> type) {
        return (T) parts.computeIfAbsent(type.getName(), name -> {
            try {
                return type.getConstructor(StubServer.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        });
    }

    private Object part(String name) {
        try {
            return part(Class.forName(StubServer.class.getPackage().getName() + "." + name));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] segments = path.split("/");
            if (path.equals("/api")) {
                byte[] body = readAll(exchange.getRequestBody());
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                Map<String, byte[]> files = new HashMap<>();
                Map<String, String> form = type.startsWith("multipart/form-data")
                        ? parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), files)
                        : parseForm(new String(body, StandardCharsets.UTF_8));
                reply(exchange, 200, call(form, files).toString());
                return;
            }
            Object site = segments.length > 1 ? part(capitalize(segments[1]) + "Site") : null;
            if (site instanceof HttpHandler) {
                ((HttpHandler) site).handle(exchange);
            } else {
                reply(exchange, 404, "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e));
        }
    }

    /** Checks the call's app and signature, then runs its service. */
    JSONObject call(Map<String, String> form, Map<String, byte[]> files) {
        Request request;
        try {
            request = new Request(form);
            request.files.putAll(files);
        } catch (JSONException e) {
            return fail(4, "bad data");
        }
        String key = request.appId == null ? null : apps.get(request.appId);
        if (key == null) {
            return fail(2, "unknown appid");
        }
        String expected = md5(request.service + request.appId + form.get("data") + key);
        // Some calls sign the plain data but send its text escaped: the parsed data's text then.
        String plain = md5(request.service + request.appId + request.data + key);
        if (!expected.equals(form.get("sign")) && !plain.equals(form.get("sign"))) {
            return fail(2, "sign error");
        }
        String[] name = request.service == null ? new String[0] : request.service.split("\\.");
        // The help centre's actions (questions, notices, FAQ) live in HelpService, the account
        // centre's in ProfileService, the sign-in with Google, Facebook and Twitter accounts in
        // ThirdPartyService.
        for (String part : new String[]{name.length == 3 ? capitalize(name[1]) + "Service" : "", "HelpService",
                "ProfileService", "ThirdPartyService"}) {
            Object service = name.length == 3 ? part(part) : null;
            try {
                if (service != null) {
                    Method action = service.getClass().getMethod(name[2], Request.class);
                    return (JSONObject) action.invoke(service, request);
                }
            } catch (NoSuchMethodException e) {
                // unknown service, below
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
            }
        }
        return fail(3, "unknown service " + request.service);
    }

    public static JSONObject ok(JSONObject data) {
        return answer(1, "success", data);
    }

    /** A refusal; never code 0, which some clients answer by calling again. */
    public static JSONObject fail(int code, String msg) {
        return answer(code, msg, null);
    }

    private static JSONObject answer(int code, String msg, JSONObject data) {
        try {
            return new JSONObject().put("state", new JSONObject().put("code", code).put("msg", msg))
                    .putOpt("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The text parts of a multipart form; its file parts go to files. */
    static Map<String, String> parseMultipart(byte[] body, String boundary, Map<String, byte[]> files) {
        Map<String, String> form = new HashMap<>();
        // ISO-8859-1 keeps one char per byte, so the files' bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String value = part.substring(headerEnd + 4, part.length() - 2);
            if (part.substring(0, headerEnd).contains("filename=")) {
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String capitalize(String name) {
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
