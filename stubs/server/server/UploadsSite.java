package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The community's store of uploaded files (the articles' pictures and videos): /uploads/&lt;name&gt;
 * gives back the bytes that were stored under the name.
 */
public final class UploadsSite implements HttpHandler {
    private final Map<String, byte[]> files = new HashMap<>();

    public UploadsSite(StubServer server) {
    }

    /** Keeps the bytes and gives the path they are served at. */
    public synchronized String store(String name, byte[] bytes) {
        String stored = files.size() + 1 + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(stored, bytes);
        return "/uploads/" + stored;
    }

    public synchronized byte[] file(String path) {
        return files.get(path.substring(path.lastIndexOf('/') + 1));
    }

    /** A stored picture as an image of the article: its path and size; null when it is no picture. */
    public org.json.JSONObject image(String name, byte[] bytes) throws org.json.JSONException {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return null;
        }
        return new org.json.JSONObject().put("url", store(name, bytes)).put("width", image.getWidth())
                .put("height", image.getHeight());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] bytes = file(exchange.getRequestURI().getPath());
        if (bytes == null) {
            StubServer.reply(exchange, 404, "not found");
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
