package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cafe's web pages: /pages/cafe/&lt;cafe id&gt;/articles/&lt;id&gt; is an article as a page (its
 * subject, writer, text, images and comments), from the cafe's state.
 */
public final class PagesSite implements HttpHandler {
    private final StubServer server;

    public PagesSite(StubServer server) {
        this.server = server;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Community cafe = path.length == 6 && CommunitySite.isNumber(path[3])
                ? server.part(CafeSite.class).communities.get(Integer.parseInt(path[3])) : null;
        Community.Article article = cafe != null && CommunitySite.isNumber(path[5]) ? cafe.article(Integer.parseInt(path[5])) : null;
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        int status = 200;
        if (article == null) {
            status = 404;
            page.append("<title>Not found</title></head><body><p>This article does not exist.</p>");
        } else {
            page.append("<title>").append(escape(article.title)).append("</title></head><body><h1>")
                    .append(escape(article.title)).append("</h1><p>").append(escape(article.writer))
                    .append("</p><p>").append(escape(article.text)).append("</p>");
            try {
                for (JSONObject image : article.images) {
                    page.append("<img src=\"").append(escape(image.getString("url"))).append("\" width=\"100%\">");
                }
                page.append("<ul id=\"comments\">");
                for (JSONObject comment : article.comments) {
                    page.append("<li>").append(escape(comment.getString("member"))).append(": ")
                            .append(escape(comment.getString("text"))).append("</li>");
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            page.append("</ul><script>function addComment(c) { var li = document.createElement('li');"
                    + " li.textContent = c.userName + ': ' + c.content;"
                    + " document.getElementById('comments').appendChild(li); }</script>");
        }
        byte[] body = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
