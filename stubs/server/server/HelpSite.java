package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The help centre's pages (see {@link HelpService}): /help/faq/&lt;id&gt; (an answer),
 * /help/notice/&lt;n&gt; (a notice) and its picture /help/notice/&lt;n&gt;.png, and
 * /help/image/&lt;name&gt; (an uploaded image).
 */
public final class HelpSite implements HttpHandler {
    private final HelpService help;

    public HelpSite(StubServer server) {
        help = server.part(HelpService.class);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        try {
            String name = path.length == 4 ? path[3] : "";
            if (path.length == 4 && path[2].equals("image") && help.images.containsKey(name)) {
                send(exchange, "application/octet-stream", help.images.get(name));
            } else if (path.length == 4 && path[2].equals("faq")) {
                for (int i = 0; i < help.faqs.length(); i++) {
                    JSONObject faq = help.faqs.getJSONObject(i);
                    if (faq.getString("id").equals(name)) {
                        page(exchange, faq.getString("title"), faq.getString("answer"));
                        return;
                    }
                }
                StubServer.reply(exchange, 404, "not found");
            } else if (path.length == 4 && path[2].equals("notice") && name.matches("\\d+(\\.png)?")
                    && Integer.parseInt(name.replace(".png", "")) < help.notices.length()) {
                JSONObject notice = help.notices.getJSONObject(Integer.parseInt(name.replace(".png", "")));
                if (name.endsWith(".png")) {
                    send(exchange, "image/png", picture(notice.getString("title")));
                } else {
                    page(exchange, notice.getString("title"), notice.optString("body"));
                }
            } else {
                StubServer.reply(exchange, 404, "not found");
            }
        } catch (JSONException e) {
            StubServer.reply(exchange, 500, String.valueOf(e));
        }
    }

    private static void page(HttpExchange exchange, String title, String text) throws IOException {
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                + text + "</p></body></html>";
        send(exchange, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A banner with the notice's title. */
    private static byte[] picture(String title) throws IOException {
        BufferedImage image = new BufferedImage(360, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1565C0));
        g.fillRect(0, 0, 360, 150);
        g.setColor(Color.WHITE);
        g.setFont(g.getFont().deriveFont(20f));
        g.drawString(title, (360 - g.getFontMetrics().stringWidth(title)) / 2, 82);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
