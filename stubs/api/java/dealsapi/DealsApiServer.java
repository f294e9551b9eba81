/*
 * Stand-in for the deals API servers the app talks to (api.deals.example, upload.api.deals.example,
 * api.citydeals.example, m.citydeals.example), whose real servers can't be had. A small working replacement:
 * one HTTP server on 127.0.0.1 and a free port, reached through the JVM's http.proxyHost/http.proxyPort
 * settings, so every request arrives with its full URL. Answers are computed from the store (seed.json
 * beside this file, loaded fresh by each start()) and from the request; writes change the store.
 */
package dealsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import javax.imageio.ImageIO;

public final class DealsApiServer implements HttpHandler {

    private static final String[] MER = {"id", "name", "brandID", "add", "tel", "ctel", "lng", "lat", "ico"};

    private final HttpServer http;
    private final JsonObject store;
    private int seq = 1000;

    private DealsApiServer(HttpServer http, JsonObject store) {
        this.http = http;
        this.store = store;
    }

    /** Starts a server with a fresh store from the seed and points the JVM's http proxy at it. */
    public static DealsApiServer start() {
        try (Reader in = new InputStreamReader(DealsApiServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            DealsApiServer server = new DealsApiServer(http, JsonParser.parseReader(in).getAsJsonObject());
            http.createContext("/", server);
            http.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The live store: the seed plus what writes added. */
    public JsonObject store() {
        return store;
    }

    /** The only way a trade becomes paid; a paid coupon trade (objType 6) gives the user its download. */
    public synchronized void markPaid(String tradeNo) {
        JsonObject t = first("trades", "tradeNo", tradeNo);
        if (t == null) {
            throw new IllegalArgumentException("no trade " + tradeNo);
        }
        t.addProperty("isPaid", 1);
        JsonObject c = first("coupons", "coupID", str(t, "objID"));
        if ("6".equals(str(t, "objType")) && c != null) {
            download(str(t, "userID"), c, tradeNo);
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath(), type = "application/json;charset=UTF-8";
        byte[] out;
        int status = 200;
        if (path.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
            out = new byte[48 * 1024];
            Arrays.fill(out, (byte) 'Z');
        } else if ("m.citydeals.example".equals(uri.getHost())) {
            type = "text/html;charset=UTF-8";
            out = ("<html><head><meta charset=\"UTF-8\"><title>城市优惠</title></head><body><h1>城市优惠</h1><p>"
                    + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/S.P.1/")) {
            JsonObject up = first("uploads", "name", path.substring(7).replace(".jpg", ""));
            type = "image/jpeg";
            out = up == null ? new byte[0] : Base64.getDecoder().decode(str(up, "data"));
            status = up == null ? 404 : 200;
        } else if (path.endsWith(".png")) {
            type = "image/png";
            out = png(path);
        } else {
            Object r = api(path, uri.getRawQuery(), ex.getRequestBody().readAllBytes());
            if (r instanceof String) {
                type = "text/html;charset=UTF-8";
            }
            out = r.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object api(String path, String rawQuery, byte[] body) {
        String[] seg = path.substring(1).split("/");
        if (seg.length != 5) {
            return answer(0, "接口不存在");
        }
        try {
            String json = URLDecoder.decode(rawQuery == null ? "" : rawQuery, StandardCharsets.UTF_8);
            String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest((seg[0] + "#202#" + json + "#YOUR_SIGN_SECRET").getBytes(StandardCharsets.UTF_8))));
            if (!"202".equals(seg[1]) || !sign.equalsIgnoreCase(seg[3])) {
                return answer(0, "签名错误");
            }
            return call(seg[0], JsonParser.parseString(json).getAsJsonObject(), body);
        } catch (Exception e) {
            return answer(0, "参数错误");
        }
    }

    private Object call(String method, JsonObject q, byte[] body) throws Exception {
        String user = str(q, "userID"), city = str(q, "cityID");
        JsonObject r = answer(1, ""), u = first("users", "userID", user), c, m;
        List<JsonObject> l = new ArrayList<>();
        switch (method) {
        case "U.S1.2":
            String hand = new String(Base64.getDecoder().decode(str(q, "handNo")), StandardCharsets.UTF_8);
            String pw = new String(Base64.getDecoder().decode(str(q, "password")), StandardCharsets.UTF_8);
            for (JsonObject o : rows("users", "handNo", hand)) {
                if (pw.equals(str(o, "password"))) {
                    return pick(o, answer(1, "登录成功"), "userID", "cityID", "handNo", "nickname");
                }
            }
            return answer(0, "手机号或密码错误");
        case "U.0.2":
            if (u == null) {
                return answer(0, "用户不存在");
            }
            pick(q, u, "icoPath", "DUID", "nickname", "sex", "birthday", "qq", "mobile", "email");
            return r;
        case "U.0.3":
            if (u == null || !str(u, "password").equals(str(q, "oldPW"))) {
                return answer(0, "原密码错误");
            }
            u.addProperty("password", str(q, "newPW"));
            return r;
        case "S.0.1":
        case "S.0.3":
            c = first("cities", "id", city);
            if (c == null) {
                return answer(0, "城市不存在");
            }
            r.add("list", c.get("S.0.1".equals(method) ? "categories" : "areas").deepCopy());
            return r;
        case "S.0.9":
            c = null;
            for (JsonObject o : rows("cities", null, null)) {
                if (c == null || dist(o, q) < dist(c, q)) {
                    c = o;
                }
            }
            return pick(c, r, "id", "name", "lng", "lat");
        case "S.0.11":
            return list(r, rows("tools", "cityID", city), "name", "path", "link");
        case "S.S.3":
            return list(r, rows("partners", "cityID", city), "txt", "url", "ico");
        case "M.0.1":
            for (JsonObject o : rows("merchants", "cityID", city)) {
                if (str(o, "name").contains(str(q, "key"))) {
                    l.add(o);
                }
            }
            return list(r, l, "id", "name");
        case "M.0.2":
        case "M.0.4":
            for (JsonObject o : rows("merchants", "cityID", city)) {
                if ((str(o, "name") + str(o, "add")).contains(str(q, "key"))
                        && (!q.has("areaID") || str(o, "areaID").equals(str(q, "areaID")))
                        && (!q.has("catID") || str(o, "catID").equals(str(q, "catID")))
                        && (!q.has("range") || dist(o, q) <= num(q, "range"))) {
                    l.add(o);
                }
            }
            if ("M.0.4".equals(method) || 1 == num(q, "order")) {
                l.sort(Comparator.comparingDouble(o -> dist(o, q)));
            }
            return merchants(r, page(r, l, q), user);
        case "B.0.1":
            c = first("brands", "id", str(q, "brandID"));
            if (c == null) {
                return answer(0, "品牌不存在");
            }
            for (JsonObject o : rows("merchants", "brandID", str(c, "id"))) {
                if (!q.has("cityID") || city.equals(str(o, "cityID"))) {
                    l.add(o);
                }
            }
            r.addProperty("brandName", str(c, "name"));
            return merchants(r, l, user);
        case "M.0.8":
            c = first("groupons", "id", str(q, "objID"));
            if (c == null) {
                return answer(0, "团购不存在");
            }
            for (JsonElement id : c.getAsJsonArray("merchants")) {
                l.add(first("merchants", "id", id.getAsString()));
            }
            String name = str(c, "name");
            r.addProperty("brandName", name.isEmpty() && !l.isEmpty()
                    ? str(first("brands", "id", str(l.get(0), "brandID")), "name") : name);
            return merchants(r, l, user);
        case "M.1.3":
            for (JsonObject o : rows("dishes", "merID", str(q, "merID"))) {
                if (num(q, "catID") <= 0 || str(o, "catID").equals(str(q, "catID"))) {
                    l.add(o);
                }
            }
            return list(r, l, "id", "name", "price");
        case "M.1.8":
            m = first("merchants", "id", str(q, "merID"));
            if (m == null) {
                return answer(0, "商户不存在");
            }
            c = first("orders", "id", str(q, "orderID"));
            if (c == null || !user.equals(str(c, "userID"))) {
                c = new JsonObject();
                c.addProperty("id", ++seq);
                c.addProperty("userID", Long.parseLong(user));
                c.add("merID", m.get("id"));
                c.add("merName", m.get("name"));
                table("orders").add(c);
            }
            c.addProperty("menuIDs", str(q, "menuIDs"));
            c.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            r.add("orderID", c.get("id"));
            return r;
        case "M.1.6":
            l = rows("orders", "userID", user);
            l.sort(Comparator.comparingDouble(o -> -num(o, "id")));
            return list(r, page(r, l, q), "id", "merID", "merName", "menuIDs", "addTime");
        case "M.1.9":
            List<String> ids = Arrays.asList(str(q, "orderIDs").split(","));
            int removed = 0;
            for (Iterator<JsonElement> it = table("orders").iterator(); it.hasNext();) {
                JsonObject o = it.next().getAsJsonObject();
                if (user.equals(str(o, "userID")) && ids.contains(str(o, "id"))) {
                    it.remove();
                    removed++;
                }
            }
            return removed == 0 ? answer(0, "订单不存在") : r;
        case "L.1.2":
            if (str(q, "content").trim().isEmpty()) {
                return answer(0, "请填写报错内容");
            }
            keep("reports", q);
            return r;
        case "L.0.1":
            keep("reviews", q);
            return r;
        case "L.0.9":
            keep("corrections", q);
            return r;
        case "L.0.8":
            keep("images", q);
            return r;
        case "L.1.4":
            if (!favourite(user, str(q, "objID"), false)) {
                keep("favourites", pick(q, new JsonObject(), "userID", "objID", "objType"));
            }
            return r;
        case "L.1.5":
            favourite(user, str(q, "objID"), true);
            return r;
        case "L.1.3":
            c = first("coupons", "coupID", str(q, "coupID"));
            if (c == null) {
                return answer(0, "优惠券不存在");
            }
            JsonObject info = new JsonObject();
            info.add("id", download(user, c, null).get("id"));
            r.add("coupInfo", info);
            return r;
        case "U.L.10":
            JsonObject d = null;
            for (JsonObject o : rows("downloads", "userID", user)) {
                if (!q.has("tradeNo") || str(q, "tradeNo").equals(str(o, "tradeNo"))) {
                    d = o;
                }
            }
            if (d == null) {
                return answer(0, "没有找到优惠券");
            }
            c = first("coupons", "coupID", str(d, "coupID"));
            m = first("merchants", "id", str(c, "merID"));
            pick(c, r, "coupID", "merID", "title", "detail", "price", "munit", "WP", "showCheck");
            r.add("id", d.get("id"));
            r.add("brandID", m.get("brandID"));
            r.addProperty("brandName", str(first("brands", "id", str(m, "brandID")), "name"));
            r.add("merName", m.get("name"));
            r.add("ctel", m.get("ctel"));
            r.add("state", d.get("state"));
            r.addProperty("isDown", 1);
            r.addProperty("downTip", "");
            info = new JsonObject();
            info.add("id", d.get("id"));
            info.add("mer", m.get("name"));
            r.add("info", info);
            return r;
        case "L.2.2":
        case "L.2.1":
            d = first("downloads", "id", str(q, "downID"));
            if (d == null || !user.equals(str(d, "userID"))) {
                return answer(0x42, "优惠券不存在");
            }
            if ("2".equals(str(d, "state"))) {
                return answer(0x42, "该券已使用");
            }
            m = first("merchants", "id", str(first("coupons", "coupID", str(d, "coupID")), "merID"));
            String key = "L.2.2".equals(method) ? "password" : "barcode";
            if (!str(m, key).equals(str(q, key))) {
                return answer(0x42, "L.2.2".equals(method) ? "商户密码错误" : "条码不匹配");
            }
            d.addProperty("state", 2);
            return r;
        case "S.F.1":
            if (body.length == 0) {
                return answer(0, "没有图片数据");
            }
            c = keep("uploads", q);
            c.addProperty("name", "u" + str(c, "id"));
            c.addProperty("data", Base64.getEncoder().encodeToString(body));
            r.addProperty("url", "http://api.deals.example/S.P.1/u" + str(c, "id") + ".jpg");
            return r;
        case "P.B.1":
            if (num(q, "amount") <= 0) {
                return answer(32, "支付金额必须大于0");
            }
            c = keep("trades", q);
            c.addProperty("tradeNo", "ZK" + str(c, "id"));
            c.addProperty("isPaid", 0);
            r.add("tradeNo", c.get("tradeNo"));
            return r;
        case "P.L.5":
            c = first("trades", "tradeNo", str(q, "tradeNo"));
            if (c == null || !user.equals(str(c, "userID"))) {
                return answer(0, "订单不存在");
            }
            return "<html><head><meta charset=\"UTF-8\"><title>支付宝支付</title></head><body><h1>订单 "
                    + str(c, "tradeNo") + "</h1><p>金额: " + String.format("%.2f", num(c, "amount") / 100) + " 元</p></body></html>";
        case "P.B.2":
            c = first("trades", "tradeNo", str(q, "tradeNo"));
            if (c == null) {
                return answer(0, "订单不存在");
            }
            r.add("isPaid", c.get("isPaid"));
            return r;
        default:
            return answer(0, "接口不存在");
        }
    }

    private JsonObject download(String user, JsonObject coupon, String tradeNo) {
        JsonObject d = new JsonObject();
        d.addProperty("userID", Long.parseLong(user));
        d.add("coupID", coupon.get("coupID"));
        d.add("merID", coupon.get("merID"));
        d.addProperty("tradeNo", tradeNo);
        d.addProperty("state", 1);
        return keep("downloads", d);
    }

    /** Whether userID has objID as a favourite; with remove, takes it away. */
    private boolean favourite(String user, String objID, boolean remove) {
        boolean found = false;
        for (Iterator<JsonElement> it = table("favourites").iterator(); it.hasNext();) {
            JsonObject o = it.next().getAsJsonObject();
            if (user.equals(str(o, "userID")) && objID.equals(str(o, "objID"))) {
                found = true;
                if (remove) {
                    it.remove();
                }
            }
        }
        return found;
    }

    private JsonObject keep(String name, JsonObject row) {
        JsonObject o = row.deepCopy();
        o.addProperty("id", ++seq);
        table(name).add(o);
        return o;
    }

    private JsonArray table(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    /** Rows of a table whose key has the value (as text); all rows when key is null. */
    private List<JsonObject> rows(String name, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(name)) {
            if (key == null || value.equals(str(e.getAsJsonObject(), key))) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    private JsonObject first(String name, String key, String value) {
        List<JsonObject> l = rows(name, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject merchants(JsonObject r, List<JsonObject> l, String user) {
        JsonArray a = new JsonArray();
        for (JsonObject m : l) {
            JsonObject o = pick(m, new JsonObject(), MER);
            o.addProperty("isAtt", favourite(user, str(m, "id"), false) ? 1 : 0);
            a.add(o);
        }
        r.add("list", a);
        return r;
    }

    /** Sets total and gives the rows from the 1-based start, at most rows of them. */
    private static List<JsonObject> page(JsonObject r, List<JsonObject> l, JsonObject q) {
        int from = Math.min(Math.max(1, (int) num(q, "start")) - 1, l.size());
        int rows = (int) num(q, "rows");
        r.addProperty("total", l.size());
        return l.subList(from, rows < 0 ? l.size() : Math.min(l.size(), from + rows));
    }

    private static JsonObject list(JsonObject r, List<JsonObject> l, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) {
            a.add(pick(o, new JsonObject(), keys));
        }
        r.add("list", a);
        return r;
    }

    private static JsonObject pick(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k)) {
                to.add(k, from.get(k).deepCopy());
            }
        }
        return to;
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Metres between a row's lng/lat and the request's. */
    private static double dist(JsonObject o, JsonObject q) {
        double p1 = Math.toRadians(num(o, "lat")), p2 = Math.toRadians(num(q, "lat"));
        double dl = Math.toRadians(num(o, "lng") - num(q, "lng"));
        return 6371000 * Math.acos(Math.min(1, Math.sin(p1) * Math.sin(p2)
                + Math.cos(p1) * Math.cos(p2) * Math.cos(dl)));
    }

    /** A small one-colour PNG, its colour from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 32 * 32; i++) {
            img.setRGB(i % 32, i / 32, path.hashCode() & 0xffffff);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }
}
