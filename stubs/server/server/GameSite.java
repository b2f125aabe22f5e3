package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game's official site (/game/, the game setting gameOfficialSite of
 * {@link GameService}): one plain page that names the game.
 */
public final class GameSite implements HttpHandler {
    public GameSite(StubServer server) {
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] page = "<html><body><h1>MyGame</h1><p>The official site of MyGame.</p></body></html>"
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }
}
