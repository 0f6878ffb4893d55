// Stand-in for the app's backend (com.pelrara.height), which cannot be had: an HTTP server on 127.0.0.1 answering the
// app's api/... endpoints from its own data (resources backend/), users, VIP, messages and orders in memory; code-200
// answers are signed as SignHelper checks them. Test hooks: markOrderPaid, setSetting, addUser, lastOrderNo, requestCount.
package com.pelrara.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.*;

public class BackendServer {
    static final String KEY = "com.pelrara.height", NO_API = "接口不存在";
    static final long DAY = 86400000L;
    static final Charset U = Charset.forName("UTF-8");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class User { String id, username, password, nickName, loginType, appid = "", vipType = ""; long deadline, created; List<JsonObject> msgs = new ArrayList<>(); }
    static class Order { String no, userId; JsonObject plan; boolean paid; }
    @SuppressWarnings("serial")
    static class Fail extends RuntimeException { final int code; Fail(int code, String msg) { super(msg); this.code = code; } }

    private final HttpServer http;
    private final JsonObject settings;
    private final List<String[]> points = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private int seq = 1000;
    private String lastOrder;

    public BackendServer(int port) throws IOException {
        settings = JsonParser.parseString(new String(read(res("settings.json")), U)).getAsJsonObject();
        for (String l : new String(read(res("elevations.csv")), U).split("\n"))
            if (!l.trim().isEmpty() && !l.startsWith("#")) points.add(l.trim().split(","));
        for (JsonElement e : settings.getAsJsonArray("users")) newUser(str(e, "username"), str(e, "password"), str(e, "nickName"), "1");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println(s.getBaseUrl());
    }

    public void start() { http.start(); }
    private static BackendServer shared;
    /** One server a JVM on a free port, for the tests and the app host. */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            try { shared = new BackendServer(0); } catch (IOException e) { throw new UncheckedIOException(e); }
            shared.start();
        }
        return shared;
    }
    public void stop() { http.stop(0); }
    public String getBaseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    // ---- test hooks ----
    /** Pays an unpaid order: its user becomes VIP with the plan's vipType for cardDayNum more days (vipType "0": for good). */
    public synchronized boolean markOrderPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.paid) return false;
        o.paid = true;
        User u = users.get(o.userId);
        u.vipType = str(o.plan, "vipType");
        u.deadline = Math.max(System.currentTimeMillis(), u.deadline) + o.plan.get("cardDayNum").getAsLong() * DAY;
        return true;
    }

    /** Sets a settings value by dotted path, e.g. "if_need_vip", "ad.closeAd", "version.versionCode", "activity.on". */
    public synchronized void setSetting(String key, Object value) {
        JsonObject o = settings;
        String[] k = key.split("\\.");
        for (int i = 0; i < k.length - 1; i++) o = o.getAsJsonObject(k[i]);
        o.add(k[k.length - 1], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
    }

    /** Adds an account/password user (loginType "1"); returns its userId. */
    public synchronized String addUser(String username, String password) { return newUser(username, password, username, "1").id; }
    public synchronized String lastOrderNo() { return lastOrder; }
    /** Requests seen for a path such as "api/queryAdIdByPackage" (a leading '/' is ignored). */
    public synchronized int requestCount(String path) { return counts.getOrDefault(path.replaceFirst("^/+", ""), 0); }

    // ---- HTTP ----
    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        counts.merge(path, 1, Integer::sum);
        if (path.startsWith("api/")) {
            JsonObject r;
            try {
                r = api(path.substring(4), params(ex));
            } catch (Fail f) {
                r = new JsonObject();
                r.addProperty("code", f.code);
                r.addProperty("msg", f.getMessage());
            }
            send(ex, r.has("msg") && NO_API.equals(r.get("msg").getAsString()) ? 404 : 200, "application/json; charset=utf-8", json(r).getBytes(U));
            return;
        }
        InputStream in = path.matches("(m|apk)/[^/]+") && !path.contains("..") ? res(path) : null;
        if (in == null) send(ex, 404, "text/plain", "not found".getBytes(U));
        else send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : path.endsWith(".png") ? "image/png"
                : path.endsWith(".js") ? "text/javascript; charset=utf-8" : "application/octet-stream", read(in));
    }

    private JsonObject api(String ep, Map<String, String> p) {
        JsonObject r, d = new JsonObject();
        User u;
        switch (ep) {
            case "queryAdIdByPackage":
                if (!req(p, "packageName").startsWith(KEY)) throw new Fail(404, "未找到应用");
                return copy(ok(null), obj("ad"), obj("ad").keySet().toArray(new String[0]));
            case "switch/getSwitchValueByParam":
                req(p, "appid", "channel");
                return ok(copy(d, settings, "if_need_vip", "payReferer"));
            case "userIsVip":
                if ((u = users.get(req(p, "appid", "userId"))) == null) throw new Fail(-1, "用户不存在");
                d.addProperty("isVip", isVip(u) ? 1 : 0);
                return ok(d);
            case "appIsRenew": {
                req(p, "appid");
                JsonObject v = obj("version");
                if (v.get("versionCode").getAsInt() <= num(p, "versionCode", Integer.MAX_VALUE)) throw new Fail(201, "已是最新版本");
                d.addProperty("apkUrl", url(str(v, "apkUrl")));
                return ok(copy(d, v, "appName", "isRenew", "renewContent", "versionName"));
            }
            case "getPolicyInfo":
            case "getPrivateSdkInfo":
                if (!KEY.equals(req(p, "umengid"))) throw new Fail(404, "未找到应用");
                boolean policy = ep.equals("getPolicyInfo");
                d.addProperty("id", policy ? 1 : 2);
                d.add("pageUrl", settings.get(policy ? "policyPage" : "sdkListPage"));
                return ok(d);
            case "delAccount":
                if ((u = byName(req(p, "appid", "username"))) == null) throw new Fail(404, "用户不存在");
                if (!u.password.equals(p.getOrDefault("password", ""))) throw new Fail(400, "密码错误");
                users.remove(u.id);
                return ok(null);
            case "getElevationData": {
                double lon = num(p, "longitude", 180), lat = num(p, "latitude", 90), best = Double.MAX_VALUE;
                String m = null;
                for (String[] pt : points) {
                    double y = Double.parseDouble(pt[0]), dy = y - lat, dx = Math.abs(Double.parseDouble(pt[1]) - lon);
                    dx = Math.min(dx, 360 - dx) * Math.cos(Math.toRadians((lat + y) / 2));
                    if (dx * dx + dy * dy < best) { best = dx * dx + dy * dy; m = pt[2]; }
                }
                return ok(new JsonPrimitive(m));
            }
            case "login":
                if ((u = byName(req(p, "username"))) == null) throw new Fail(404, "用户不存在");
                if (!u.password.equals(req(p, "password"))) throw new Fail(400, "密码错误");
                return ok(userJson(u));
            case "register": {
                String name = req(p, "username"), pw = req(p, "password");
                if (byName(name) != null) throw new Fail(409, "账号已存在");
                u = newUser(name, pw, p.getOrDefault("nickName", name), p.getOrDefault("loginType", "1"));
                u.appid = p.getOrDefault("appid", "");
                return ok(userJson(u));
            }
            case "wxLogin": {
                String name = "wx_" + req(p, "code");
                return ok(userJson((u = byName(name)) != null ? u : newUser(name, "", "微信用户", "2")));
            }
            case "changePassword":
                u = user(p);
                if (!u.password.equals(req(p, "oldPassword"))) throw new Fail(400, "原密码错误");
                u.password = req(p, "newPassword");
                return ok(null);
            case "getMessages": {
                u = user(p);
                JsonArray list = new JsonArray();
                int unread = 0;
                for (JsonObject m : u.msgs) { list.add(m); if (!m.get("read").getAsBoolean()) unread++; }
                (r = ok(null)).add("list", list);
                r.addProperty("unreadCount", unread);
                return r;
            }
            case "readMessages":
                for (JsonObject m : user(p).msgs) m.addProperty("read", true);
                return ok(null);
            case "vip/getVipConfig": {
                req(p, "appid");
                (r = copy(ok(null), obj("vip"), "isWechatAppPay", "isAliAppPay", "isOpen")).add("obj", obj("vip").get("plans"));
                return r;
            }
            case "vip/getActivity": {
                req(p, "appid");
                JsonObject a = obj("activity");
                if (a.get("on").getAsInt() != 1) throw new Fail(201, "暂无活动");
                JsonArray coupons = a.getAsJsonArray("coupons").deepCopy();
                for (JsonElement c : coupons) c.getAsJsonObject().addProperty("retUrl", url(str(c, "retUrl")));
                (r = ok(null)).add("couponList", coupons);
                r.add("obj", a.get("config"));
                return r;
            }
            case "vip/createOrder": {
                u = user(p);
                String key = req(p, "productKey");
                Order o = new Order();
                for (JsonElement e : obj("vip").getAsJsonArray("plans"))
                    if (key.equals(str(e, "productKey"))) o.plan = e.getAsJsonObject();
                if (o.plan == null) throw new Fail(400, "商品不存在");
                o.no = lastOrder = "HT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
                o.userId = u.id;
                orders.put(o.no, o);
                d.addProperty("orderNo", o.no);
                return ok(d);
            }
            case "vip/queryOrder": {
                Order o = orders.get(req(p, "orderNo"));
                if (o == null || p.containsKey("userId") && !p.get("userId").equals(o.userId)) throw new Fail(404, "订单不存在");
                d.addProperty("orderNo", o.no);
                d.addProperty("paid", o.paid ? 1 : 0);
                if (users.containsKey(o.userId)) d.add("user", userJson(users.get(o.userId)));
                return ok(d);
            }
            case "getKefuQq":
                return ok(copy(d, settings, "kefuQq"));
            default:
                throw new Fail(404, NO_API);
        }
    }

    // ---- data ----
    private User newUser(String name, String pw, String nick, String loginType) {
        User u = new User();
        u.id = String.valueOf(++seq);
        u.username = name; u.password = pw; u.nickName = nick; u.loginType = loginType;
        u.created = System.currentTimeMillis();
        JsonObject m = obj("welcome").deepCopy();
        m.addProperty("id", ++seq);
        m.addProperty("read", false);
        u.msgs.add(m);
        users.put(u.id, u);
        return u;
    }

    private User byName(String name) {
        for (User u : users.values()) if (u.username.equals(name)) return u;
        return null;
    }

    private User user(Map<String, String> p) {
        User u = users.get(req(p, "userId"));
        if (u == null) throw new Fail(404, "用户不存在");
        return u;
    }

    private static boolean isVip(User u) {
        return "0".equals(u.vipType) || !u.vipType.isEmpty() && u.deadline > System.currentTimeMillis();
    }

    /** loginAndVip.model.User fields; vipDeadline "yyyy-MM-dd HH:mm:ss" and vipDay (days left) only for a timed VIP. */
    private static JsonObject userJson(User u) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean vip = isVip(u), timed = vip && !"0".equals(u.vipType);
        String[] kv = {"id", u.id, "appid", u.appid, "username", u.username, "password", u.password, "nickName", u.nickName,
                "loginType", u.loginType, "isVip", null, "vipType", vip ? u.vipType : "",
                "vipDeadline", timed ? f.format(new Date(u.deadline)) : "",
                "vipDay", timed ? String.valueOf((u.deadline - System.currentTimeMillis() + DAY - 1) / DAY) : "",
                "createDate", f.format(new Date(u.created))};
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        o.addProperty("isVip", vip ? 1 : 0);
        return o;
    }

    /** A served file's full address; one that is already a full address is left as it is. */
    private String url(String path) { return path.startsWith("http") ? path : getBaseUrl() + path; }
    private JsonObject obj(String key) { return settings.getAsJsonObject(key); }
    private static String str(JsonElement o, String key) { return o.getAsJsonObject().get(key).getAsString(); }

    // ---- helpers ----
    /** {code:200, data, objKey}; objKey = sign(data as org.json's optString gives it, "" when absent). */
    static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        if (data != null) r.add("data", data);
        r.addProperty("objKey", sign(data == null ? "" : data.isJsonPrimitive() ? data.getAsString() : json(data)));
        return r;
    }

    /** Compact JSON as Android's org.json prints it: keys in order, no HTML escaping, '/' written as "\/". */
    static String json(JsonElement e) { return GSON.toJson(e).replace("/", "\\/"); }

    /** Lowercase hex HMAC-SHA256 of data (UTF-8) with key "com.pelrara.height". */
    public static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY.getBytes(U), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(U))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks that each named parameter is present and not empty; returns the last one's value. */
    static String req(Map<String, String> p, String... names) {
        String v = null;
        for (String n : names) if ((v = p.get(n)) == null || v.isEmpty()) throw new Fail(400, "缺少参数: " + n);
        return v;
    }

    static JsonObject copy(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) to.add(k, from.get(k));
        return to;
    }

    static double num(Map<String, String> p, String name, double limit) {
        try {
            double v = Double.parseDouble(req(p, name));
            if (Math.abs(v) <= limit) return v;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(400, "参数错误: " + name);
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String s : new String[]{ex.getRequestURI().getRawQuery(), new String(read(ex.getRequestBody()), U)})
            if (s != null) for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        return m;
    }

    /** A data file: from the class path (backend/...), else from -Dbackend.dir (default stubs/server/resources/backend). */
    static InputStream res(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name);
        File f = new File(System.getProperty("backend.dir", "stubs/server/resources/backend"), name);
        return in != null ? in : f.isFile() ? new FileInputStream(f) : null;
    }

    static byte[] read(InputStream in) throws IOException {
        if (in == null) throw new FileNotFoundException("backend data file");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        try (InputStream i = in) {
            for (int n; (n = i.read(b)) > 0; ) out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
