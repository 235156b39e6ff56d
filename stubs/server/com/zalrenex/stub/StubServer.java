// Stand-in for the express company's servers, which cannot be had here: the customer HTTP API
// (signed form posts under /customer/html/), parcel tracking, the courier locator, the avatar
// file server and the push WebSocket. State lives in memory; sample sites and couriers come from
// sites.json beside this file. Every answer is computed from the requests and the stored state.
package com.zalrenex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.utils.Constant;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String APP = "/customer/html/", UPLOAD = "/fileServer/file.fileservice",
            COURIERS = "/ycapp-agent/html/location/queryLocation.do",
            TRACKING = "/QueryQuoteInterface/queryOrderTracking.do", FILES = "/files/",
            PUSH = "/ycapp-customer/websocket/chat";
    /** Key of the tracking request's md5_data, and the upload signature's key and secret. */
    static final String MD5_KEY = "YOUR_MD5_KEY", UPLOAD_KEY = "APP", UPLOAD_SECRET = "UPLOAD_SECRET_PLACEHOLDER";
    static final double NEAR_METRES = 5000;
    /** Order states that end an order: cancelled, signed for, receipt returned. */
    static final Set<String> FINISHED = Set.of("30", "70", "80");
    /** Endpoints that need a known token or session. */
    static final Set<String> AUTH = Set.of("userlogin/loginOut", "user/updateUser", "user/applyWs",
            "address/addAddress", "address/updateAddress", "address/getAddressByAccount", "order/addOrder",
            "order/updateOrder", "order/getOrderList", "orderStutas/getOrderStatusByOrderId",
            "attention/getAttentionByUserId", "attention/updateAttention", "attention/addAttention");

    static class User {
        long id;
        String account, password, name, pic, wsFlag = "0";
    }

    static class Order {
        final JsonObject data;
        final List<JsonObject> history = new ArrayList<>();

        Order(JsonObject data) {
            this.data = data;
        }
    }

    /** A refused request: answered with returnCode "2000" and this reason. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String reason) {
            super(reason);
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final List<JsonObject> sites = new ArrayList<>(), couriers = new ArrayList<>();
    private String[] version = {"1.0", "0", ""};
    private HttpServer http;
    private ExecutorService pool;
    private Push push;

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>(), sessions = new HashMap<>();
    private final Map<Long, JsonObject> addresses = new LinkedHashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Set<String> follows = new LinkedHashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> heartbeats = new ArrayList<>();
    private final Set<String> failing = new LinkedHashSet<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private long lastUser, lastAddress, lastOrder, lastFile;

    /** Starts both servers on 127.0.0.1; a port of 0 takes a free one. */
    public static StubServer start(int httpPort, int wsPort) {
        StubServer s = new StubServer();
        try {
            s.loadSamples();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            s.http.createContext("/", s::handle);
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-http");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.pool);
            s.http.start();
            s.push = s.new Push(wsPort);
            s.push.start();
            if (!s.push.started.await(10, TimeUnit.SECONDS) || s.push.failure != null) {
                throw new IOException("push server did not start", s.push.failure);
            }
            return s;
        } catch (IOException | InterruptedException e) {
            s.stop();
            throw new IllegalStateException(e);
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return push.getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        try {
            if (push != null) push.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Forgets everything the requests stored; sample data and the latest version stay. */
    public synchronized void reset() {
        users.clear();
        codes.clear();
        tokens.clear();
        sessions.clear();
        addresses.clear();
        orders.clear();
        follows.clear();
        files.clear();
        heartbeats.clear();
        failing.clear();
        feedbacks.clear();
        lastUser = lastAddress = lastOrder = lastFile = 0;
    }

    /** The system properties that point the app at this server. */
    public Map<String, String> appSettings() {
        String base = "http://127.0.0.1:" + httpPort();
        Map<String, String> m = new LinkedHashMap<>();
        m.put("zalrenex.testhost", base + APP);
        m.put("zalrenex.path", base + "/");
        m.put("zalrenex.pushurl", "ws://127.0.0.1:" + wsPort() + PUSH);
        m.put("zalrenex.uploadurl", base + UPLOAD);
        m.put("zalrenex.waiterurl", base + COURIERS);
        return m;
    }

    public synchronized void setLatestVersion(String versionCode, String isForce, String versionContent) {
        version = new String[] {versionCode, isForce, versionContent};
    }

    /** The last verification code issued for that phone, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Creates a user as registration would; answers its userId. */
    public synchronized String addUser(String account, String plainPassword) {
        if (users.containsKey(account)) throw new IllegalArgumentException("account exists: " + account);
        return String.valueOf(newUser(account, SecurityUtil.getDigest(account + plainPassword)).id);
    }

    public synchronized void setWsFlag(String account, String flag) {
        account(account).wsFlag = flag;
    }

    /** Moves an order to a new state (e.g. "70" when the courier has it signed for) with that text. */
    public synchronized void setOrderStatus(String orderNo, String status, String text) {
        Order o = order(orderNo);
        o.data.addProperty("orderStatus", status);
        addHistory(o, status, text);
    }

    public synchronized void clearHistory(String orderNo) {
        order(orderNo).history.clear();
    }

    /** Makes requests to that path answer HTTP 503 until reset(), as a broken server would. */
    public synchronized void failPath(String path) {
        failing.add(path);
    }

    /** Text of each heartbeat received on the push socket, in order. */
    public synchronized List<String> heartbeats() {
        return new ArrayList<>(heartbeats);
    }

    /** userId, account, password (digest), name, pic, wsFlag of that user, or null. */
    public synchronized Map<String, Object> user(String account) {
        User u = users.get(account);
        if (u == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", String.valueOf(u.id));
        m.put("account", u.account);
        m.put("password", u.password);
        m.put("name", u.name);
        m.put("pic", u.pic);
        m.put("wsFlag", u.wsFlag);
        return m;
    }

    /** Every stored order, oldest first, each field as text. */
    public synchronized List<Map<String, String>> orders() {
        List<Map<String, String>> r = new ArrayList<>();
        for (Order o : orders.values()) r.add(texts(o.data));
        return r;
    }

    /** The stored addresses of that account, each field as text. */
    public synchronized List<Map<String, String>> addresses(String account) {
        List<Map<String, String>> r = new ArrayList<>();
        for (JsonObject a : addresses.values()) if (account.equals(s(a, "account"))) r.add(texts(a));
        return r;
    }

    /** Every feedback received (content, contact, connectid), oldest first. */
    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Ids of the sites (type "1") or couriers (type "2") that user follows. */
    public synchronized List<String> follows(String userId, String type) {
        List<String> r = new ArrayList<>();
        for (String f : follows) {
            String[] k = f.split("\\|");
            if (k[0].equals(userId) && k[1].equals(type)) r.add(k[2]);
        }
        return r;
    }

    private void loadSamples() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("sites.json")) {
            if (in == null) throw new IOException("sites.json not on the class path");
            JsonObject all = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
            all.getAsJsonArray("sites").forEach(e -> sites.add(e.getAsJsonObject()));
            all.getAsJsonArray("couriers").forEach(e -> couriers.add(e.getAsJsonObject()));
        }
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (failing.contains(path)) {
                reply(ex, 503, "text/plain;charset=UTF-8", new byte[0]);
                return;
            }
            if (path.startsWith(FILES)) {
                byte[] f = files.get(path.substring(FILES.length()));
                reply(ex, f == null ? 404 : 200, "image/jpeg", f == null ? new byte[0] : f);
                return;
            }
            JsonObject result = null;
            if (path.equals(UPLOAD)) {
                result = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                Map<String, String> form = parseForm(new String(body, UTF_8));
                if (path.equals(TRACKING)) result = tracking(form);
                else if (path.equals(COURIERS)) result = ok("查询成功", near(couriers, num(form.get("latitude")), num(form.get("longitude"))));
                else if (path.startsWith(APP)) result = app(path.substring(APP.length()), form);
            }
            if (result == null) reply(ex, 404, "text/plain;charset=UTF-8", ("no such path: " + path).getBytes(UTF_8));
            else reply(ex, 200, "application/json;charset=UTF-8", gson.toJson(result).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** One app request: checks the digest and the login, then does the endpoint's work. */
    private JsonObject app(String op, Map<String, String> form) {
        String params = form.getOrDefault("params", "{}");
        String digest = form.get("digest");
        // Constant is read only now, after the test has pointed its settings here.
        if (digest != null && !digest.equals(SecurityUtil.getDigest(params + Constant.AppKey + Constant.AppSecret))) {
            return answer("2001", "签名错误");
        }
        User me = tokens.get(form.get("token"));
        if (me == null) me = sessions.get(form.get("sessionId"));
        if (AUTH.contains(op) && me == null) return answer("3000", "登录失效");
        try {
            JsonObject p = JsonParser.parseString(params).getAsJsonObject();
            return endpoint(op, p, form, me);
        } catch (Refused e) {
            return answer("2000", e.getMessage());
        } catch (IllegalStateException | com.google.gson.JsonParseException e) {
            return answer("2000", "参数错误");
        }
    }

    private JsonObject endpoint(String op, JsonObject p, Map<String, String> form, User me) {
        switch (op) {
            case "verfycode/addVerfycode": {
                String phone = s(p, "telphone"), code = String.format("%04d", random.nextInt(10000));
                if (phone == null || phone.isEmpty()) throw new Refused("手机号码不能为空");
                codes.put(phone, code);
                System.out.println("CODE " + phone + " " + code);
                return ok("发送成功", null);
            }
            case "user/addUser": {
                String account = s(p, "account");
                checkCode(account, s(p, "verifyCode"));
                if (users.containsKey(account)) throw new Refused("账号已存在");
                User u = newUser(account, s(p, "password"));
                bindToken(form, u);
                return ok("注册成功", userJson(u));
            }
            case "userlogin/login": {
                User u = account(s(p, "account"));
                if (!u.password.equals(s(p, "password"))) throw new Refused("密码错误");
                bindToken(form, u);
                String session = form.get("sessionId");
                if (session == null || session.isEmpty()) session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                sessions.put(session, u);
                JsonObject r = userJson(u);
                r.addProperty("sessionId", session);
                return ok("登录成功", r);
            }
            case "userlogin/loginOut": {
                String id = idText(p, "userId", me.id);
                tokens.values().removeIf(u -> String.valueOf(u.id).equals(id));
                sessions.values().removeIf(u -> String.valueOf(u.id).equals(id));
                return ok("注销成功", null);
            }
            case "user/findPwd": {
                User u = account(s(p, "account"));
                checkCode(u.account, s(p, "verifyCode"));
                String password = s(p, "newPwd");
                if (password == null || !password.equals(s(p, "confNewPwd"))) throw new Refused("两次密码不一致");
                u.password = password;
                bindToken(form, u);
                return ok("密码已重置", null);
            }
            case "user/updatePwd": {
                User u = account(s(p, "account"));
                if (!u.password.equals(s(p, "oldPwd"))) throw new Refused("密码错误");
                u.password = s(p, "newPwd");
                bindToken(form, u);
                return ok("修改成功", null);
            }
            case "user/updateUser": {
                String id = idText(p, "userId", me.id);
                User u = users.values().stream().filter(x -> String.valueOf(x.id).equals(id)).findFirst()
                        .orElseThrow(() -> new Refused("账号不存在"));
                if (p.has("account")) {
                    String account = s(p, "account");
                    checkCode(u.account, s(p, "verifyCode"));
                    if (users.containsKey(account)) throw new Refused("账号已存在");
                    users.remove(u.account);
                    u.account = account;
                    users.put(account, u);
                }
                if (p.has("name")) u.name = s(p, "name");
                if (p.has("pic")) u.pic = s(p, "pic");
                return ok("修改成功", null);
            }
            case "user/applyWs": {
                (s(p, "account") != null ? account(s(p, "account")) : me).wsFlag = "2";
                return ok("申请已提交", null);
            }
            case "versionInfo/selectByVersionType": {
                JsonObject v = new JsonObject();
                v.addProperty("versionCode", version[0]);
                v.addProperty("isForce", version[1]);
                v.addProperty("versionContent", version[2]);
                return ok("查询成功", v);
            }
            case "address/addAddress": {
                JsonObject a = p.deepCopy();
                long id = ++lastAddress;
                a.addProperty("addressId", id);
                if (s(a, "account") == null) a.addProperty("account", me.account);
                if (s(a, "rdStatus") == null) a.addProperty("rdStatus", "1");
                addresses.put(id, a);
                return ok("新增成功", new JsonPrimitive(id));
            }
            case "address/updateAddress": {
                long id = (long) num(s(p, "addressId"));
                JsonObject a = addresses.get(id);
                if (a == null) throw new Refused("地址不存在");
                if ("0".equals(s(p, "rdStatus"))) {
                    addresses.remove(id);
                    return ok("删除成功", null);
                }
                p.entrySet().forEach(e -> {
                    if (!e.getKey().equals("addressId")) a.add(e.getKey(), e.getValue());
                });
                return ok("修改成功", null);
            }
            case "address/getAddressByAccount": {
                String account = s(p, "account") != null ? s(p, "account") : me.account;
                JsonArray r = new JsonArray();
                addresses.values().stream().filter(a -> account.equals(s(a, "account"))).forEach(r::add);
                return ok("查询成功", r);
            }
            case "order/addOrder": {
                JsonObject o = p.deepCopy();
                long id = ++lastOrder, now = System.currentTimeMillis();
                o.addProperty("orderId", id);
                o.addProperty("orderNo", String.format("YC%1$tY%1$tm%1$td%2$04d", now, id));
                o.addProperty("createTime", now);
                o.addProperty("orderStatus", "10");
                o.addProperty("createId", String.valueOf(me.id));
                if (s(o, "account") == null) o.addProperty("account", me.account);
                Order order = new Order(o);
                orders.put(id, order);
                addHistory(order, "10", "订单已提交");
                return ok("下单成功", o);
            }
            case "order/updateOrder": {
                Order order = orders.get((long) num(s(p, "orderId")));
                if (order == null) throw new Refused("订单不存在");
                String status = s(order.data, "orderStatus");
                if ("30".equals(s(p, "orderStatus"))) {
                    if (FINISHED.contains(status)) throw new Refused("订单已结束");
                    String remark = s(p, "orderCancelRemark");
                    order.data.addProperty("orderStatus", "30");
                    order.data.addProperty("orderCancelRemark", remark);
                    addHistory(order, "30", "订单已取消：" + (remark == null ? "" : remark));
                    return ok("取消成功", null);
                }
                Set<String> fixed = Set.of("orderId", "orderNo", "createTime", "orderStatus", "createId");
                p.entrySet().forEach(e -> {
                    if (!fixed.contains(e.getKey())) order.data.add(e.getKey(), e.getValue());
                });
                addHistory(order, status, "订单已修改");
                return ok("修改成功", null);
            }
            case "order/getOrderList": {
                String userId = idText(p, "userId", me.id), want = s(p, "orderStatus");
                List<JsonObject> mine = new ArrayList<>();
                for (Order o : orders.values()) {
                    boolean finished = FINISHED.contains(s(o.data, "orderStatus"));
                    if (userId.equals(s(o.data, "createId")) && (!"10".equals(want) || !finished) && (!"30".equals(want) || finished)) {
                        mine.add(0, o.data);
                    }
                }
                int start = (int) Math.max(0, num(s(p, "iDisplayStart"))), length = (int) num(s(p, "iDisplayLength"));
                if (length <= 0) length = mine.size();
                JsonArray r = new JsonArray();
                mine.subList(Math.min(start, mine.size()), Math.min(start + length, mine.size())).forEach(r::add);
                return ok("查询成功", r);
            }
            case "orderStutas/getOrderStatusByOrderId": {
                Order order = orders.get((long) num(s(p, "orderId")));
                JsonArray r = new JsonArray();
                if (order != null) for (int i = order.history.size() - 1; i >= 0; i--) r.add(order.history.get(i));
                return ok("查询成功", r);
            }
            case "order/getOrderPrice":
                return price(p);
            case "LocSite/getLocSiteBylatlong":
                return ok("查询成功", near(sites, num(s(p, "latitude")), num(s(p, "longitude"))));
            case "attention/getAttentionByUserId": {
                String userId = idText(p, "userId", me.id), type = s(p, "type");
                JsonArray r = new JsonArray();
                for (String id : follows(userId, type)) r.add(sample(type, id));
                return ok("查询成功", r.isEmpty() ? null : r);
            }
            case "attention/addAttention":
            case "attention/updateAttention": {
                String userId = idText(p, "userId", me.id), type = s(p, "type"), id = idText(p, "dataId", -1);
                if (sample(type, id) == null) throw new Refused("关注对象不存在");
                String key = userId + "|" + type + "|" + id;
                if (p.has("state") && num(s(p, "state")) == 0) {
                    follows.remove(key);
                    return ok("取消关注成功", null);
                }
                follows.add(key);
                return ok("关注成功", null);
            }
            case "feedback/addFeedback": {
                String content = s(p, "content");
                if (content == null || content.trim().isEmpty()) throw new Refused("反馈内容不能为空");
                feedbacks.add(texts(p));
                return ok("提交成功", null);
            }
            default:
                return null;
        }
    }

    /** Price from the route (same city, same province, elsewhere) and the charged weight: the
     * larger of the weight and volume x 200, rounded up to half a kilo; the first kilo costs 10 /
     * 12 / 18, each further kilo 2 / 3 / 5. */
    private JsonObject price(JsonObject p) {
        double weight = Math.max(num(s(p, "weight")), num(s(p, "volume")) * 200);
        JsonObject data = new JsonObject();
        if (weight > 0) {
            boolean province = same(s(p, "province"), s(p, "sendProvince")), city = province && same(s(p, "city"), s(p, "sendCity"));
            double first = city ? 10 : province ? 12 : 18, more = city ? 2 : province ? 3 : 5;
            double charged = Math.ceil(weight * 2) / 2;
            data.addProperty("calculateExpression", String.valueOf(first + Math.max(0, charged - 1) * more));
        }
        JsonObject r = ok("查询成功", data);
        r.add("data", data.deepCopy());
        return r;
    }

    /** Tracking: data is Base64 of the URL-encoded {"code"}, md5_data is MD5(data + key). */
    private JsonObject tracking(Map<String, String> form) {
        String data = form.getOrDefault("data", "");
        if (!md5Hex(data + MD5_KEY).equalsIgnoreCase(form.getOrDefault("md5_data", ""))) return answer("2001", "签名错误");
        String code;
        try {
            String json = URLDecoder.decode(new String(Base64.getMimeDecoder().decode(data), UTF_8), UTF_8);
            code = s(JsonParser.parseString(json).getAsJsonObject(), "code");
        } catch (RuntimeException e) {
            return answer("2000", "参数错误");
        }
        for (Order o : orders.values()) {
            if (code != null && (code.equals(s(o.data, "orderNo")) || code.equals(s(o.data, "waybillNo")))) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                JsonArray detail = new JsonArray();
                for (int i = o.history.size() - 1; i >= 0; i--) {
                    JsonObject step = new JsonObject();
                    step.addProperty("time", format.format(new Date(o.history.get(i).get("createTime").getAsLong())));
                    step.addProperty("context", s(o.history.get(i), "statusDetail"));
                    detail.add(step);
                }
                JsonObject r = new JsonObject();
                r.addProperty("code", code);
                r.addProperty("company", "示例快运");
                r.add("detail", detail);
                return ok("查询成功", r);
            }
        }
        return answer("2000", "未查询到该订单");
    }

    /** Avatar upload: multipart parts params, digest, timestamp, appkey and file. */
    private JsonObject upload(String contentType, byte[] body) {
        Map<String, byte[]> parts = multipart(contentType, body);
        String params = text(parts.get("params")), digest = text(parts.get("digest"));
        if (!SecurityUtil.getDigest(params + UPLOAD_KEY + UPLOAD_SECRET).equals(digest)) return answer("2001", "签名错误");
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) return answer("2000", "没有文件");
        String name = "pic" + (++lastFile) + "_" + System.currentTimeMillis() + ".jpeg";
        files.put(name, file);
        JsonObject r = ok("上传成功", null);
        r.addProperty("filePath", "http://127.0.0.1:" + httpPort() + FILES + name);
        return r;
    }

    // ---- helpers ----

    private User newUser(String account, String passwordDigest) {
        User u = new User();
        u.id = ++lastUser;
        u.account = account;
        u.password = passwordDigest;
        users.put(account, u);
        return u;
    }

    private User account(String account) {
        User u = users.get(account);
        if (u == null) throw new Refused("账号不存在");
        return u;
    }

    private Order order(String orderNo) {
        for (Order o : orders.values()) if (orderNo.equals(s(o.data, "orderNo"))) return o;
        throw new IllegalArgumentException("no such order: " + orderNo);
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) throw new Refused("验证码错误");
    }

    private void bindToken(Map<String, String> form, User u) {
        String token = form.get("token");
        if (token != null && !token.isEmpty()) tokens.put(token, u);
    }

    private static JsonObject userJson(User u) {
        JsonObject r = new JsonObject();
        r.addProperty("userId", u.id);
        r.addProperty("name", u.name);
        r.addProperty("pic", u.pic);
        r.addProperty("wsFlag", u.wsFlag);
        return r;
    }

    private static void addHistory(Order o, String status, String text) {
        JsonObject h = new JsonObject();
        h.add("orderId", o.data.get("orderId"));
        h.addProperty("orderStutas", status);
        h.addProperty("statusDetail", text);
        h.addProperty("createTime", System.currentTimeMillis());
        o.history.add(h);
    }

    /** The sample site (type "1") or courier (other types) with that id, or null. */
    private JsonObject sample(String type, String id) {
        for (JsonObject x : "1".equals(type) ? sites : couriers) {
            if (id.equals(s(x, "1".equals(type) ? "siteId" : "waiterId"))) return flagged(x);
        }
        return null;
    }

    private JsonArray near(List<JsonObject> list, double lat, double lng) {
        JsonArray r = new JsonArray();
        list.stream().filter(x -> distance(lat, lng, x) <= NEAR_METRES)
                .sorted(Comparator.comparingDouble(x -> distance(lat, lng, x))).forEach(x -> r.add(flagged(x)));
        return r;
    }

    private static JsonObject flagged(JsonObject x) {
        JsonObject r = x.deepCopy();
        r.addProperty("isattention", "0");
        return r;
    }

    /** Metres from the point to the record's latitude/longitude. */
    static double distance(double lat, double lng, JsonObject x) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(x.get("latitude").getAsDouble());
        double dLa = la2 - la1, dLo = Math.toRadians(x.get("longitude").getAsDouble() - lng);
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(h));
    }

    private static boolean same(String a, String b) {
        return a != null && !a.trim().isEmpty() && a.trim().equals(b == null ? null : b.trim());
    }

    private static JsonObject ok(String reason, JsonElement result) {
        JsonObject r = answer("1000", reason);
        if (result != null) r.add("resultInfo", result);
        return r;
    }

    private static JsonObject answer(String code, String reason) {
        JsonObject r = new JsonObject();
        r.addProperty("returnCode", code);
        r.addProperty("reason", reason);
        return r;
    }

    /** A member as text: null when missing or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An id member as text without a float's ".0" (3.0 -> "3"); the fallback when it is blank. */
    private static String idText(JsonObject o, String key, long fallback) {
        String v = s(o, key);
        if (v == null || v.trim().isEmpty()) return String.valueOf(fallback);
        return v.trim().endsWith(".0") ? v.trim().substring(0, v.trim().length() - 2) : v.trim();
    }

    /** A number from text; 0 when missing, NaN when unparsable (so it matches nothing). */
    static double num(String v) {
        if (v == null || v.trim().isEmpty()) return 0;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static Map<String, String> texts(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        o.keySet().forEach(k -> m.put(k, s(o, k)));
        return m;
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, UTF_8);
    }

    static String md5Hex(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fields of an x-www-form-urlencoded UTF-8 body. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            form.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return form;
    }

    /** Parts of a multipart/form-data body by their name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!m.find()) return parts;
        byte[] delimiter = ("--" + m.group(1)).getBytes(ISO_8859_1), blank = "\r\n\r\n".getBytes(ISO_8859_1);
        Pattern name = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, blank, start), next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) break;
            Matcher n = name.matcher(new String(body, start, headersEnd - start, UTF_8));
            int end = Math.max(headersEnd + 4, next - 2);
            if (n.find()) parts.put(n.group(1), Arrays.copyOfRange(body, headersEnd + 4, end));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private synchronized void heartbeat(String message) {
        try {
            JsonElement e = JsonParser.parseString(message);
            if (e.isJsonObject() && "heart".equals(s(e.getAsJsonObject(), "type"))) {
                System.out.println("HEART " + message);
                heartbeats.add(message);
            }
        } catch (RuntimeException notJson) {
            // not a heartbeat
        }
    }

    /** The push socket: accepts the app's connection on PUSH and logs its heartbeats. */
    private class Push extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Push(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            if (!PUSH.equals(handshake.getResourceDescriptor().split("\\?")[0])) conn.close(1008, "no such path");
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            heartbeat(message);
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            if (conn == null) {
                failure = e;
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    /** Options: --http PORT --ws PORT --version CODE --force 0|1 --content TEXT. */
    public static void main(String[] args) {
        Map<String, String> o = new HashMap<>(Map.of("--http", "8081", "--ws", "8080", "--version", "1.0", "--force", "0", "--content", ""));
        for (int i = 0; i + 1 < args.length; i += 2) o.put(args[i], args[i + 1]);
        StubServer s = start(Integer.parseInt(o.get("--http")), Integer.parseInt(o.get("--ws")));
        s.setLatestVersion(o.get("--version"), o.get("--force"), o.get("--content"));
        System.out.println("Stub server: http://127.0.0.1:" + s.httpPort() + "/  push ws://127.0.0.1:" + s.wsPort() + PUSH);
        s.appSettings().forEach((k, v) -> System.out.println("-D" + k + "=" + v));
    }
}
