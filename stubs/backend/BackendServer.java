// Stands in for the app's backend, which is not available: a small working server answering
// every call of app.api.ApiClient with real logic (no canned replies). It keeps users and orders
// in memory and reads online params, goods, images and the ad page from the plain files beside
// it. JDK HttpServer on 127.0.0.1 only. Run alone (port 18765, data dir stubs/backend by default):
//   java -cp target/classes:<gson jar> backend.BackendServer [port] [data dir]
// How an order becomes paid: pay/ali and pay/wx create it ("created"). Only the payment side marks
// it paid, with that channel's own transaction number, through markPaid, which no HTTP call
// reaches: here the payment side is test code alone (backend.PaymentSide, as PayTask's wallet).
// pay/report then credits a paid order of the caller once ("credited"), matched by its order id
// or that transaction number (the app reports Alipay's trade_no, or WeChat's prepay id).
// Invites: a friend's device sends user/invite with the code the app shares (the inviter's userId).
// Each device counts once, and each adds a month (31 days) of Pro to the inviter, from its expiry
// or from now, so the heartbeat's receiveMonth, the date InviteSuccessDialog shows, moves with it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class BackendServer {

    public static final int DEFAULT_PORT = 18765;
    private static final long DAY = 24L * 3600 * 1000;
    // busCodes: 0 success, 1001 bad request, 2001 not logged in / unknown user,
    // 2002 unknown invite code, 3001 unknown goods, 3002 unknown order, 3003 order not paid,
    // 3004 price mismatch, 3005 order already credited, 5001 data file unreadable
    private static final String SIGN_KEY = "backend-stand-in";
    private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();

    static class User {
        String userId, platform, uid, userName, userImg;
        long expireDate, createTime;
        int inviteNum;
        Set<String> friends = new HashSet<>();
    }

    static class Order {
        String orderId, userId, goodsCode, channel, status, tradeNo;
        int price;
        long createTime, payTime;
    }

    /** A business failure: answered with reCode "0" and this busCode/busMsg. */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final int port;
    private final File dataDir;
    /** Null when the port was already bound by an instance in another class loader. */
    private HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private long orderSeq;

    private BackendServer(int port, File dataDir) {
        this.port = port;
        this.dataDir = dataDir;
    }

    /** Starts (once per port) with the data dir from -Dbackend.data, default stubs/backend. */
    public static BackendServer start(int port) {
        return start(port, new File(System.getProperty("backend.data", "stubs/backend")));
    }

    public static synchronized BackendServer start(int port, File dataDir) {
        BackendServer running = RUNNING.get(port);
        if (running != null) {
            return running;
        }
        BackendServer backend = new BackendServer(port, dataDir);
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", backend::handle);
            http.start();
            backend.server = http;
        } catch (BindException e) {
            // Bound already, e.g. by an instance in another class loader (Robolectric's sandbox):
            // that one serves.
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot listen on " + port, e);
        }
        RUNNING.put(port, backend);
        return backend;
    }

    public synchronized void stop() {
        synchronized (BackendServer.class) {
            RUNNING.remove(port);
        }
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return port;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : "stubs/backend");
        BackendServer backend = start(port, dir);
        System.out.println((backend.server != null ? "backend listening on" : "port in use:")
                + " http://127.0.0.1:" + port + "/ data " + dir.getAbsolutePath());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                String json = api(path.substring(5), readBody(ex), baseUrl(ex));
                if (json == null) {
                    send(ex, 404, "application/json; charset=utf-8",
                            "{\"reCode\":\"404\",\"reMsg\":\"no such call\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.matches("/[a-z_]+\\.png")) {
                sendFile(ex, path.substring(1), "image/png");
            } else if (path.matches("/page/[a-z_]+\\.html")) {
                sendFile(ex, path.substring(6), "text/html; charset=utf-8");
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    private void sendFile(HttpExchange ex, String name, String type) throws IOException {
        File file = new File(dataDir, name);
        if (!file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- API ----

    /** Answers one call as entity JSON, or null for an unknown call. */
    synchronized String api(String call, String body, String base) {
        JsonObject answer;
        try {
            JsonObject req = parse(body);
            switch (call) {
                case "onlineParams": answer = onlineParams(base); break;
                case "goods/list": answer = goodsList(req); break;
                case "user/login": answer = login(req); break;
                case "user/pro": answer = queryPro(req); break;
                case "user/heartbeat": answer = heartbeat(req); break;
                case "user/logOff": answer = logOff(req); break;
                case "user/invite": answer = acceptInvite(req); break;
                case "pay/ali": answer = aliPay(req); break;
                case "pay/wx": answer = wxPay(req); break;
                case "pay/report": answer = reportPay(req); break;
                default: return null;
            }
            answer.addProperty("busCode", "0");
            answer.addProperty("busMsg", "");
        } catch (Fail f) {
            answer = new JsonObject();
            answer.addProperty("busCode", f.code);
            answer.addProperty("busMsg", f.getMessage());
        }
        answer.addProperty("reCode", "0");
        answer.addProperty("reMsg", "ok");
        return answer.toString();
    }

    private static JsonObject parse(String body) throws Fail {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement el = new JsonParser().parse(body);
            if (el.isJsonObject()) {
                return el.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // falls through to the bad-request answer
        }
        throw new Fail("1001", "bad request: body must be a JSON object");
    }

    private static String str(JsonObject req, String key) {
        JsonElement el = req.get(key);
        return el != null && el.isJsonPrimitive() ? el.getAsString() : "";
    }

    private static String need(JsonObject req, String key) throws Fail {
        String value = str(req, key);
        if (value.isEmpty()) {
            throw new Fail("1001", "bad request: " + key + " missing");
        }
        return value;
    }

    private User user(JsonObject req) throws Fail {
        String userId = str(req, "userId");
        if (userId.isEmpty()) {
            throw new Fail("2001", "please log in");
        }
        User user = users.get(userId);
        if (user == null) {
            throw new Fail("2001", "unknown user");
        }
        return user;
    }

    private static boolean isVip(User user) {
        return user != null && user.expireDate > System.currentTimeMillis();
    }

    private JsonElement readData(String name) throws Fail {
        try {
            return new JsonParser().parse(new String(
                    Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            throw new Fail("5001", "cannot read " + name);
        }
    }

    private JsonObject onlineParams(String base) throws Fail {
        JsonElement data = readData("online_params.json");
        if (!data.isJsonObject()) {
            throw new Fail("5001", "online_params.json is not an object");
        }
        return (JsonObject) absolutize(data, base);
    }

    /** Turns every string that starts with "/" into a URL on this server. */
    private static JsonElement absolutize(JsonElement el, String base) {
        if (el.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                out.add(e.getKey(), absolutize(e.getValue(), base));
            }
            return out;
        }
        if (el.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : el.getAsJsonArray()) {
                out.add(absolutize(e, base));
            }
            return out;
        }
        if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString() && el.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + el.getAsString());
        }
        return el;
    }

    private JsonArray goods() throws Fail {
        JsonElement data = readData("goods.json");
        if (!data.isJsonArray()) {
            throw new Fail("5001", "goods.json is not a list");
        }
        return data.getAsJsonArray();
    }

    private JsonObject goodsList(JsonObject req) throws Fail {
        String module = str(req, "goodsModule");
        JsonArray list = new JsonArray();
        for (JsonElement g : goods()) {
            if (module.isEmpty() || module.equals(str(g.getAsJsonObject(), "goodsModule"))) {
                list.add(g);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private JsonObject findGoods(String goodsCode) throws Fail {
        for (JsonElement g : goods()) {
            if (goodsCode.equals(str(g.getAsJsonObject(), "goodsCode"))) {
                return g.getAsJsonObject();
            }
        }
        throw new Fail("3001", "unknown goods " + goodsCode);
    }

    private JsonObject login(JsonObject req) throws Fail {
        String platform = need(req, "platform");
        String uid = need(req, "uid");
        String userId = "u" + md5(platform + ":" + uid).substring(0, 16);
        User user = users.get(userId);
        if (user == null) {
            user = new User();
            user.userId = userId;
            user.platform = platform;
            user.uid = uid;
            user.createTime = System.currentTimeMillis();
            user.userName = platform + " user";
            user.userImg = "";
            users.put(userId, user);
        }
        if (!str(req, "userName").isEmpty()) {
            user.userName = str(req, "userName");
        }
        if (req.has("userImg")) {
            user.userImg = str(req, "userImg");
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.userId);
        data.addProperty("vip", isVip(user));
        data.addProperty("userName", user.userName);
        data.addProperty("createTime", user.createTime);
        data.addProperty("userImg", user.userImg);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private JsonObject queryPro(JsonObject req) throws Fail {
        JsonObject answer = new JsonObject();
        // Logged out (no userId): a guest, who is never VIP. An unknown userId is an error.
        answer.addProperty("vip", !str(req, "userId").isEmpty() && isVip(user(req)));
        return answer;
    }

    private JsonObject heartbeat(JsonObject req) throws Fail {
        User user = str(req, "userId").isEmpty() ? null : user(req);
        boolean vip = isVip(user);
        JsonObject answer = new JsonObject();
        answer.addProperty("vip", vip);
        answer.addProperty("inviteNum", user == null ? 0 : user.inviteNum);
        answer.addProperty("receiveMonth", vip ? new SimpleDateFormat("yyyy-MM").format(new Date(user.expireDate)) : "");
        answer.addProperty("expireDate", user == null ? 0 : user.expireDate);
        return answer;
    }

    private JsonObject logOff(JsonObject req) throws Fail {
        User user = user(req);
        users.remove(user.userId);
        for (Iterator<Order> it = orders.values().iterator(); it.hasNext(); ) {
            if (it.next().userId.equals(user.userId)) {
                it.remove();
            }
        }
        return new JsonObject();
    }

    private JsonObject acceptInvite(JsonObject req) throws Fail {
        User inviter = users.get(need(req, "inviteCode"));
        if (inviter == null) {
            throw new Fail("2002", "unknown invite code");
        }
        if (inviter.friends.add(need(req, "deviceId"))) {
            inviter.inviteNum++;
            inviter.expireDate = Math.max(System.currentTimeMillis(), inviter.expireDate) + 31 * DAY;
        }
        return new JsonObject();
    }

    /** The payment side's notice that a created order is paid, under its own transaction number. */
    synchronized void markPaid(String orderId, String tradeNo) {
        Order order = orders.get(orderId);
        if ("created".equals(order.status)) {
            order.status = "paid";
            order.tradeNo = tradeNo;
            order.payTime = System.currentTimeMillis();
        }
    }

    private Order createOrder(JsonObject req, String channel) throws Fail {
        User user = user(req);
        JsonObject goods = findGoods(need(req, "goodsCode"));
        int price = goods.get("price").getAsInt();
        String payPrice = str(req, "payPrice");
        if (!payPrice.isEmpty() && !payPrice.equals(String.valueOf(price))) {
            throw new Fail("3004", "price changed, please reload");
        }
        Order order = new Order();
        order.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++orderSeq);
        order.userId = user.userId;
        order.goodsCode = str(goods, "goodsCode");
        order.price = price;
        order.channel = channel;
        order.status = "created";
        order.createTime = System.currentTimeMillis();
        orders.put(order.orderId, order);
        return order;
    }

    private JsonObject aliPay(JsonObject req) throws Fail {
        Order order = createOrder(req, "ali");
        String subject = str(findGoods(order.goodsCode), "goodsName");
        String info = "out_trade_no=" + order.orderId
                + "&total_amount=" + String.format("%d.%02d", order.price / 100, order.price % 100)
                + "&subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8)
                + "&timestamp=" + order.createTime;
        JsonObject answer = new JsonObject();
        answer.addProperty("param", info + "&sign=" + md5(info + "&key=" + SIGN_KEY));
        return answer;
    }

    private JsonObject wxPay(JsonObject req) throws Fail {
        Order order = createOrder(req, "wx");
        Map<String, String> p = new TreeMap<>();
        p.put("app", "wx-stand-in");
        p.put("partner", "backend-stand-in");
        p.put("prepay", order.orderId);
        p.put("pkg", "Sign=WXPay");
        p.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        p.put("timestamp", String.valueOf(order.createTime / 1000));
        StringBuilder signed = new StringBuilder();
        JsonObject param = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            param.addProperty(e.getKey(), e.getValue());
        }
        param.addProperty("sign", md5(signed + "key=" + SIGN_KEY).toUpperCase());
        JsonObject data = new JsonObject();
        data.addProperty("busCode", "0");
        data.addProperty("busMsg", "");
        data.addProperty("param", param.toString());
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private JsonObject reportPay(JsonObject req) throws Fail {
        User user = user(req);
        String id = need(req, "orderId");
        Order order = null;
        for (Order o : orders.values()) {
            if (id.equals(o.orderId) || id.equals(o.tradeNo)) {
                order = o;
            }
        }
        if (order == null || !order.userId.equals(user.userId)) {
            throw new Fail("3002", "unknown order");
        }
        String goodsCode = str(req, "goodsCode");
        if (!goodsCode.isEmpty() && !goodsCode.equals(order.goodsCode)) {
            throw new Fail("3002", "order is for other goods");
        }
        if ("created".equals(order.status)) {
            throw new Fail("3003", "order not paid");
        }
        if (!"paid".equals(order.status)) {
            throw new Fail("3005", "order already credited");
        }
        String type = str(findGoods(order.goodsCode), "goodsType");
        long days = "month".equals(type) ? 31 : "year".equals(type) ? 365 : "forever".equals(type) ? 36500 : 0;
        if (days == 0) {
            throw new Fail("3001", "goods has no period: " + type);
        }
        long now = System.currentTimeMillis();
        order.status = "credited";
        user.expireDate = Math.max(now, user.expireDate) + days * DAY;
        return new JsonObject();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
