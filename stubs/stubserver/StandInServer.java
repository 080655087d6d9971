/*
 * Stand-in for the two servers the code calls (a game's servers are not rebuilt): the union server
 * that ChannelManager posts to, and the Zalrilin server and CDN of the web-page SDK. One JDK
 * HttpServer on 127.0.0.1:18123, where the manifest's meta-data points.
 *
 * Union server, POST /api, the form ChannelManager sends (method, params, timestamp, sign, token):
 * the sign is checked as CoreHttpHelper makes it, with the app key this server is given. init
 * answers no update (unless setUpdateUrl gave one); login answers a union user id and token, with
 * extend.newDeviced "0" the first time a device id logs in and "1" after; checkOrder (with a
 * token from login) answers a new order number, a callback URL and the game's extend;
 * clientUpdateRole acknowledges. A bad sign, a bad token or an unknown method answers an error
 * code and message. Answers are JSON {code, msg, data}, code 0 for success.
 *
 * Zalrilin server: /static/sdk/v.txt ("version|md5|url") and /static/sdk/sdk.zip, a small H5
 * package zipped here (version.txt and login.html); /user/trade/<id>/ answers the order unpaid
 * (pay_status 0) unless markPaid was called for it (2); /service/log keeps each query;
 * /sdk/login/json signs an open_id/login_key in again.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {
    public static final int PORT = 18123;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    public static final String SDK_VERSION = "1.0.1";

    private static StandInServer running;

    private final String appKey;
    private final byte[] sdkZip;
    private final Set<String> knownDevices = new HashSet<>();
    private final Map<String, String> unionUserIds = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String[]> paidOrders = new HashMap<>();
    private final Map<String, Integer> logins = new HashMap<>();
    private final List<String> logs = new CopyOnWriteArrayList<>();
    private int orderSeq;
    private volatile String updateUrl;
    private volatile String announcedMd5;

    /**
     * Starts the server once; later calls hand back the running one.
     */
    public static synchronized StandInServer start(String appKey) throws IOException {
        if (running == null) {
            running = new StandInServer(appKey);
        }
        return running;
    }

    private StandInServer(String appKey) throws IOException {
        this.appKey = appKey;
        this.sdkZip = zip("version.txt", SDK_VERSION,
                "login.html", "<html><body><h1>登录</h1><a href=\"sdk://exit\">关闭</a></body></html>");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
    }

    /** Marks the order paid: /user/trade/<orderId>/ answers pay_status 2 from now on. */
    public synchronized void markPaid(String orderId, String payChannel, String amount) {
        paidOrders.put(orderId, new String[]{payChannel, amount});
    }

    /** Makes init answer this updateUrl; null for no update. */
    public void setUpdateUrl(String url) {
        updateUrl = url;
    }

    /** Makes v.txt announce this MD5 instead of the package's own; null for its own. */
    public void setAnnouncedMd5(String md5) {
        announcedMd5 = md5;
    }

    /** The queries /service/log got, oldest first. */
    public List<String> getLogs() {
        return logs;
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (path.equals("/api")) {
            json(exchange, union(form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))));
        } else if (path.equals("/static/sdk/v.txt")) {
            String md5 = announcedMd5 == null ? md5(sdkZip) : announcedMd5;
            String line = SDK_VERSION + "|" + md5 + "|" + BASE_URL + "/static/sdk/sdk.zip";
            send(exchange, 200, "text/plain", line.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/static/sdk/sdk.zip")) {
            send(exchange, 200, "application/zip", sdkZip);
        } else if (path.startsWith("/user/trade/")) {
            json(exchange, trade(path.substring("/user/trade/".length()).replace("/", "")));
        } else if (path.equals("/service/log")) {
            logs.add(exchange.getRequestURI().getRawQuery());
            json(exchange, answer(0, "ok", new JsonObject()));
        } else if (path.equals("/sdk/login/json")) {
            json(exchange, autoLogin(query.get("open_id"), query.get("login_key")));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonObject union(Map<String, String> form) {
        String method = String.valueOf(form.get("method"));
        JsonObject params = JsonParser.parseString(String.valueOf(form.get("params"))).getAsJsonObject();
        JsonObject baseInfo = params.getAsJsonObject("baseInfo");
        String signed;
        if (method.equals("init")) {
            signed = "";
        } else if (method.equals("login")) {
            signed = params.get("userInfo").toString();
        } else if (method.equals("checkOrder")) {
            signed = params.get("orderInfo").toString();
        } else if (method.equals("clientUpdateRole")) {
            signed = params.get("userGameRole").toString();
        } else {
            return answer(404, "未知的接口:" + method, null);
        }
        String sign = md5((signed + text(baseInfo, "appId") + text(baseInfo, "channelNo")
                + form.get("timestamp") + appKey).getBytes(StandardCharsets.UTF_8));
        if (!sign.equals(form.get("sign"))) {
            return answer(1001, "签名错误", null);
        }
        JsonObject data = new JsonObject();
        if (method.equals("init")) {
            if (updateUrl != null) {
                data.addProperty("updateUrl", updateUrl);
            }
        } else if (method.equals("login")) {
            String channelUserId = text(params.getAsJsonObject("userInfo"), "userId");
            if (!unionUserIds.containsKey(channelUserId)) {
                unionUserIds.put(channelUserId, String.valueOf(100001 + unionUserIds.size()));
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            JsonObject extend = new JsonObject();
            extend.addProperty("newDeviced", knownDevices.add(text(baseInfo, "deviceId")) ? "0" : "1");
            data.addProperty("userId", unionUserIds.get(channelUserId));
            data.addProperty("token", token);
            data.add("extend", extend);
        } else if (!tokens.contains(form.get("token"))) {
            return answer(1002, "token无效,请重新登录", null);
        } else if (method.equals("checkOrder")) {
            JsonObject orderInfo = params.getAsJsonObject("orderInfo");
            data.addProperty("orderNo", "XG" + (++orderSeq));
            data.addProperty("callBackUrl", BASE_URL + "/notify");
            data.addProperty("extend", text(orderInfo, "other"));
        }
        return answer(0, "ok", data);
    }

    private synchronized JsonObject trade(String orderId) {
        String[] paid = paidOrders.get(orderId);
        JsonObject json = new JsonObject();
        json.addProperty("trade_id", orderId);
        json.addProperty("pay_status", paid == null ? 0 : 2);
        json.addProperty("pay_channel", paid == null ? "" : paid[0]);
        json.addProperty("post_amount", paid == null ? "0" : paid[1]);
        return json;
    }

    private synchronized JsonObject autoLogin(String openId, String loginKey) {
        if (openId == null || loginKey == null) {
            return answer(1, "请重新登录", null);
        }
        Integer count = logins.get(openId);
        logins.put(openId, count == null ? 1 : count + 1);
        JsonObject msg = new JsonObject();
        msg.addProperty("open_id", openId);
        msg.addProperty("login_key", loginKey);
        msg.addProperty("login_count", String.valueOf(logins.get(openId)));
        msg.addProperty("token", UUID.randomUUID().toString());
        msg.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.add("msg", msg);
        return json;
    }

    private static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data != null) {
            json.add("data", data);
        }
        return json;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "null" : value.getAsString();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void json(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        zip.close();
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
