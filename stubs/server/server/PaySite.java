package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for the web payment page (the order's pay_url, /pay/<order id>): it shows the order and
 * takes no payment, so the order stays unpaid.
 */
public final class PaySite implements HttpHandler {
    private final StubServer server;

    public PaySite(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String orderId = exchange.getRequestURI().getPath().substring("/pay/".length());
        JSONObject order;
        PayService pay = server.part(PayService.class);
        synchronized (pay) {
            order = pay.orders.get(orderId);
        }
        if (order == null) {
            StubServer.reply(exchange, 404, "no such order");
            return;
        }
        String page = "<html><body><h2>Order " + escape(orderId) + "</h2><p>"
                + escape(order.optString("productName")) + ": " + escape(order.optString("price")) + " "
                + escape(order.optString("currencytype")) + "</p><p>Status: " + escape(order.optString("status"))
                + "</p><p>No payment can be made here. Close this page to go back.</p></body></html>";
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
