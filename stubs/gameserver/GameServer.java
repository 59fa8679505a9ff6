package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Stand-in for the game's servers (not rebuilt here), on loopback only, over HTTPS with the key in
 * javax.net.ssl.keyStore: the user behind a login token, and H5 pay orders with the WeChat and
 * Alipay pages that they lead to.
 */
public class GameServer {
    private final HttpsServer server;
    private final AtomicInteger orders = new AtomicInteger();

    private GameServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/user/info", this::userInfo);
        server.createContext("/order/new/", this::newOrder);
        server.createContext("/h5/wechat", this::wechatPage);
        server.createContext("/h5/alipay", this::alipayPage);
        server.start();
    }

    public static GameServer start() throws Exception {
        return new GameServer();
    }

    /** host:port, as H5 pay's domain takes it. */
    public String address() {
        return "localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static String userIdFor(String token) {
        return String.valueOf(Math.abs((long) token.hashCode()));
    }

    private void userInfo(HttpExchange exchange) throws IOException {
        String token = form(exchange.getRequestURI().getRawQuery()).get("token");
        JSONObject user = new JSONObject();
        try {
            if (token == null || token.isEmpty()) {
                user.put("error", "no token");
            } else {
                user.put("id", userIdFor(token)).put("name", "player" + userIdFor(token));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(exchange, user.toString());
    }

    private void newOrder(HttpExchange exchange) throws IOException {
        Map<String, String> order = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String type = order.get("type");
        String goods = order.get("goods");
        String base = "https://" + address();
        JSONObject answer = new JSONObject();
        try {
            if (goods == null || goods.isEmpty() || !("wechatH5".equals(type) || "alipayH5".equals(type))) {
                answer.put("status", 1).put("error", "bad order").put("msg", "订单无效");
            } else if ("wechatH5".equals(type)) {
                answer.put("status", 0).put("callbackurl", base + "/h5/wechat?order=" + orders.incrementAndGet());
            } else {
                JSONObject ext = new JSONObject().put("url", base + "/h5/alipay")
                        .put("data", "order=" + orders.incrementAndGet())
                        .put("regexp_goon", ".*/h5/alipay.*")
                        .put("jscode", "document.forms[0]&&document.forms[0].submit();");
                answer.put("status", 0).put("ext", ext.toString());
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(exchange, answer.toString());
    }

    private void wechatPage(HttpExchange exchange) throws IOException {
        String order = form(exchange.getRequestURI().getRawQuery()).get("order");
        reply(exchange, "<script>location.href=\"weixin://wap/pay?prepayid=" + order + "\";</script>");
    }

    private void alipayPage(HttpExchange exchange) throws IOException {
        String order = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("order");
        reply(exchange, "<a href=\"alipays://platformapi/startapp?order=" + order + "\">支付宝</a>");
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
