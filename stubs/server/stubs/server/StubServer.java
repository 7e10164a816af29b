// A stand-in for the app's backend, which cannot be had: a small working HTTP server (JDK HttpServer + Gson)
// with every endpoint the app calls. Users, tokens, SMS codes, collections, shares, uploads and feedback live
// in memory for the server's life; settings, channels and articles come from stubs/data/server-data.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final String DATA_FILE = "stubs/data/server-data.json";
    private static final String H = "{HOST}"; // replaced in every reply by the host the request came to
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The loaded data file; tests may change its settings while the server runs. */
    public JsonObject data;
    private final HttpServer http;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();  // userid -> user
    private final Map<String, String> tokens = new HashMap<>();           // token -> userid
    private final Map<String, String> codes = new HashMap<>();            // "mobile#codetype" -> unused code
    private final Map<String, String> sent = new HashMap<>();             // "mobile#codetype" -> last code sent
    private final List<JsonObject> uploads = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 20001;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18686;
        new StubServer(port, args.length > 1 ? args[1] : DATA_FILE);
        log("[server] backend stand-in listening on http://localhost:" + port);
    }

    /** Starts the server on the loopback address with the default data file. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, DATA_FILE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) {
            addUser(u.getAsJsonObject().deepCopy());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to this mobile for this codetype, or null. */
    public synchronized String smsCode(String mobile, String codetype) {
        return sent.get(mobile + "#" + codetype);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            String host = "http://" + (hostHeader == null ? "localhost:" + http.getAddress().getPort() : hostHeader);
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path, ex.getRequestURI().getQuery());
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            JsonObject reply = post(path, body, ex.getRequestHeaders().getFirst("sppid"));
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            } else {
                log("[api] " + path + " -> " + s(reply, "ret_code") + " " + s(reply, "msg_desc"));
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).replace(H, host).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private void get(HttpExchange ex, String path, String query) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", png(name));
        } else if (path.startsWith("/download/")) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
            send(ex, 200, "application/vnd.android.package-archive", ("axz stand-in download " + name).getBytes(UTF_8));
        } else if (path.startsWith("/article/page/")) {
            JsonObject a;
            synchronized (this) {
                a = find(name);
            }
            if (a == null) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            } else {
                send(ex, 200, "text/html; charset=utf-8", html(s(a, "title"), "<img src=\"/img/art_" + name + ".png\"><p>"
                        + s(a, "title") + "。" + (a.has("url") ? "原文：" + s(a, "url") : "本文由演示服务器提供。") + "</p>"));
            }
        } else if (path.startsWith("/page/") && data.getAsJsonObject("pages").has(name)) {
            String title = s(data.getAsJsonObject("pages"), name);
            String code = query == null ? "" : query.replaceAll(".*code=([A-Za-z0-9]*).*|.*", "$1");
            send(ex, 200, "text/html; charset=utf-8", html(title, "invite".equals(name)
                    ? "<p>邀请码：" + code + "</p><p><button onclick=\"window.android&&android.copyText('" + code
                    + "')\">复制邀请码</button></p><p><a href=\"/download/axz.apk\">下载App</a></p>" : "<p>" + title + "</p>"));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
        }
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>").getBytes(UTF_8);
    }

    /** A small checkered PNG whose colour follows the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? name.hashCode() & 0xffffff : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Checks the signature, parses the request bean and runs its endpoint; null for an unknown path. */
    private synchronized JsonObject post(String path, String body, String sppid) {
        try {
            if (!md5(body + "#axz-sppid#").equals(sppid)) {
                throw no("签名错误");
            }
            return handle(path, JsonParser.parseString(body).getAsJsonObject());
        } catch (Fail f) {
            return f.reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new Fail("0", "请求参数错误").reply;
        }
    }

    // ---- endpoints ----

    private JsonObject handle(String path, JsonObject q) {
        JsonObject r = ok(), u;
        switch (path) {
            case "/app/upver": {
                JsonObject v = data.getAsJsonObject("version");
                boolean newer = cmpVersion(s(v, "name"), s(q, "appver")) > 0 && contains(v.getAsJsonArray("positions"), s(q, "position"));
                r.addProperty("isupdate", newer ? 1 : 0);
                r.addProperty("aes", s(data, "aes"));
                r.addProperty("privacyurl", H + "/page/privacy");
                r.addProperty("agreementurl", H + "/page/agreement");
                r.addProperty("aboutUsUrl", H + "/page/about");
                r.addProperty("upver", s(v, "name"));
                r.addProperty("updesc", s(v, "desc"));
                r.addProperty("downurl", H + "/download/axz.apk");
                r.addProperty("isforce", i(v, "force"));
                return r;
            }
            case "/login/token":
                r = loginReply(user(q), s(q, "token"));
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("notice").entrySet()) {
                    r.add(e.getKey(), e.getValue());
                }
                return r;
            case "/login/mobile":
                u = byField("mobile", s(q, "mobile"));
                if (u == null) {
                    throw no("该手机号未注册");
                }
                if (s(u, "pwd").isEmpty() || !s(u, "pwd").equals(s(q, "pwd"))) {
                    throw no("密码错误");
                }
                return login(u);
            case "/login/wx": {
                String openid = openid(s(q, "wxcode"));
                u = byField("openid", openid);
                if (u == null) {
                    u = addUser(new JsonObject());
                    setWx(u, openid);
                }
                return login(u);
            }
            case "/login/out":
                user(q);
                tokens.remove(s(q, "token"));
                return r;
            case "/mobile/smscode": {
                String mobile = s(q, "mobile"), type = s(q, "codetype");
                mobile(mobile);
                if ("2".equals(type) && byField("mobile", mobile) == null) {
                    throw no("该手机号未注册");
                } else if ("4".equals(type) && !mobile.equals(s(user(q), "mobile"))) {
                    throw no("手机号与绑定的手机号不一致");
                } else if (!Arrays.asList("1", "2", "4").contains(type)) {
                    throw no("验证码类型错误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile + "#" + type, code);
                sent.put(mobile + "#" + type, code);
                log("[sms] mobile=" + mobile + " codetype=" + type + " code=" + code);
                return r;
            }
            case "/mobile/bind":
                u = optUser(q);
                checkCode(q, "1");
                return bindMobile(q, u, true);
            case "/mobile/bindNotVerifyCode":
                u = optUser(q);
                if (!s(q, "mobile").equals(s(q, "repeatMobile"))) {
                    throw no("两次输入的手机号不一致");
                }
                return bindMobile(q, u, false);
            case "/mobile/resetPwd":
                checkCode(q, "2");
                u = byField("mobile", s(q, "mobile"));
                if (u == null) {
                    throw no("该手机号未注册");
                }
                black(s(u, "mobile"));
                u.addProperty("pwd", password(q, "pwd"));
                return login(u);
            case "/mobile/changePwd":
                u = user(q);
                if (!s(u, "pwd").equals(s(q, "oldPwd"))) {
                    throw no("原密码错误");
                }
                u.addProperty("pwd", password(q, "newPwd"));
                return r;
            case "/mobile/changeWx":
                u = user(q);
                if (s(u, "mobile").isEmpty() || !s(u, "mobile").equals(s(q, "mobile"))) {
                    throw no("手机号与绑定的手机号不一致");
                }
                checkCode(q, "4");
                u.addProperty("changeWx", true);
                return r;
            case "/userinfo/changeWx": {
                u = user(q);
                if (!u.has("changeWx")) {
                    throw no("请先完成短信验证");
                }
                if (!aes(Cipher.ENCRYPT_MODE, s(q, "token"), s(data, "staticKey")).equals(s(q, "staticKey"))) {
                    throw no("校验失败");
                }
                String openid = openid(s(q, "wxcode"));
                JsonObject other = byField("openid", openid);
                if (other != null && other != u) {
                    throw no("该微信已绑定其他账号");
                }
                u.remove("changeWx");
                setWx(u, openid);
                return wxReply(openid);
            }
            case "/userinfo/bindGzh": {
                u = user(q);
                if (s(q, "wxappid").isEmpty()) {
                    throw no("公众号信息错误");
                }
                String openid = openid(s(q, "wxcode"));
                JsonObject gzh = new JsonObject();
                gzh.addProperty("wxappid", s(q, "wxappid"));
                gzh.addProperty("openid", openid);
                u.add("gzh", gzh);
                return wxReply(openid);
            }
            case "/userinfo/bindTeacher": {
                u = user(q);
                JsonObject master = byField("usercode", s(q, "upUsercode"));
                if (s(q, "upUsercode").isEmpty() || master == null) {
                    throw no("邀请码不存在");
                } else if (master == u) {
                    throw no("不能绑定自己的邀请码");
                }
                u.addProperty("teacherid", s(master, "usercode"));
                return r;
            }
            case "/userinfo/gpsinfo": {
                u = user(q);
                String city;
                try {
                    String key = s(data, "aes");
                    city = s(JsonParser.parseString(aes(Cipher.DECRYPT_MODE, key, aes(Cipher.DECRYPT_MODE, key, s(q, "gps_info"))))
                            .getAsJsonObject(), "city");
                } catch (RuntimeException e) {
                    throw no("位置信息错误");
                }
                boolean changed = !city.isEmpty() && !city.equals(s(u, "city"));
                r.addProperty("change_bendi", changed ? 1 : 0);
                if (changed) {
                    u.addProperty("city", city);
                    r.addProperty("bendi_name", city);
                }
                return r;
            }
            case "/personalCenter/pops":
                user(q);
                r.add("active", data.get("popups"));
                return r;
            case "/personalCenter/info":
                u = user(q);
                for (String k : new String[]{"nickname", "headimgurl", "usercode", "mobile", "changeTeacher"}) {
                    r.add(k, u.get(k));
                }
                r.add("active", data.get("mineActive"));
                return r;
            case "/type/list": {
                JsonArray types = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("channels")) {
                    JsonObject c = e.getAsJsonObject(), t = new JsonObject();
                    t.add("typeid", c.get("typeid"));
                    t.add("typename", c.get("typename"));
                    t.add("classic", c.get("classic"));
                    t.addProperty("artsource", sources(c).get(0));
                    types.add(t);
                }
                r.addProperty("version", md5(types.toString()).substring(0, 8));
                r.add("types", types);
                return r;
            }
            case "/article/list": {
                user(q);
                JsonObject c = channel(i(q, "artType"));
                List<String> sources = sources(c);
                String source = sources.contains(s(q, "artSource")) ? s(q, "artSource") : sources.get(0);
                List<JsonObject> all = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("articles")) {
                    JsonObject a = e.getAsJsonObject();
                    if (i(a, "type") == i(c, "typeid") && source.equals(a.has("src") ? s(a, "src") : sources.get(0))) {
                        all.add(a);
                    }
                }
                int from = Math.min(all.size(), (Math.max(1, i(q, "page")) - 1) * PAGE_SIZE);
                List<JsonObject> page = all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
                JsonArray list = new JsonArray();
                page.forEach(a -> list.add(model(a)));
                r.add("artlist", list);
                r.addProperty("artId", page.isEmpty() ? s(q, "artId") : s(page.get(page.size() - 1), "id"));
                r.addProperty("showChangeSource", sources.size() > 1 ? 1 : 0);
                JsonObject tips = new JsonObject();
                tips.addProperty("show", all.isEmpty() ? 1 : 0);
                tips.addProperty("showDesc", all.isEmpty() ? "这里还没有文章，上传一篇公众号文章吧" : "");
                r.add("uploadTips", tips);
                return r;
            }
            case "/article/changeSource": {
                user(q);
                JsonObject c = channel(i(q, "artType"));
                List<String> sources = sources(c);
                String next = sources.get((Math.max(0, sources.indexOf(s(q, "artSource"))) + 1) % sources.size());
                r.add("artTypeId", c.get("typeid"));
                r.addProperty("artTypeName", s(c.getAsJsonObject("sources"), next));
                r.addProperty("artSource", next);
                return r;
            }
            case "/article/detail": {
                JsonObject a = article(s(q, "artId"));
                JsonObject reader = users.get(tokens.get(s(q, "token")));
                r.addProperty("openUrl", H + "/article/page/" + s(a, "id"));
                r.addProperty("ctxData", s(q, "ctxData").isEmpty() ? "ctx-" + s(a, "id") : s(q, "ctxData"));
                r.addProperty("allowStore", 1);
                r.addProperty("store", reader != null && reader.getAsJsonArray("sc").contains(new JsonPrimitive(s(a, "id"))) ? 1 : 0);
                r.add("shareModels", data.get("shareModels"));
                return r;
            }
            case "/article/store": {
                u = user(q);
                JsonPrimitive id = new JsonPrimitive(s(article(s(q, "artId")), "id"));
                JsonArray collected = u.getAsJsonArray("sc");
                collected.remove(id);
                if (i(q, "store") != 1) {
                    collected.add(id);
                }
                r.addProperty("store", i(q, "store") == 1 ? 0 : 1);
                return r;
            }
            case "/article/search": {
                String text = s(q, "text").trim();
                if (text.isEmpty()) {
                    throw no("请输入搜索内容");
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("articles")) {
                    if (s(e.getAsJsonObject(), "title").contains(text)) {
                        list.add(model(e.getAsJsonObject()));
                    }
                }
                r.add("artlist", list);
                return r;
            }
            case "/article/share": {
                u = user(q);
                JsonObject a = article(s(q, "artId"));
                String id = s(a, "id");
                r.addProperty("title", s(a, "title"));
                r.addProperty("desc", s(data, "shareDesc"));
                r.addProperty("shareUrl", H + "/article/page/" + id);
                r.addProperty("thumbUrl", H + "/img/art_" + id + ".png");
                r.addProperty("imgUrl", H + "/img/poster_" + id + ".png");
                r.addProperty("miniProgramId", "");
                r.addProperty("miniPath", "");
                JsonArray shared = u.getAsJsonArray("zf");
                shared.remove(new JsonPrimitive(id));
                shared.add(id);
                u.getAsJsonObject("shareDates").addProperty(id, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                return r;
            }
            case "/article/userList": {
                u = user(q);
                String type = s(q, "type");
                if (!Arrays.asList("zf", "sc", "hot").contains(type)) {
                    throw no("列表类型错误");
                }
                JsonArray ids = u.getAsJsonArray(type), list = new JsonArray();
                for (int k = ids.size() - 1; k >= 0; k--) {  // newest first
                    String id = ids.get(k).getAsString();
                    JsonObject m = model(article(id));
                    if ("zf".equals(type)) {
                        m.addProperty("showShareDate", true);
                        m.addProperty("shareDate", s(u.getAsJsonObject("shareDates"), id));
                    }
                    list.add(m);
                }
                r.add("artlist", list);
                return r;
            }
            case "/article/upload": {
                u = user(q);
                String url = s(q, "url").trim();
                if (!url.matches("https?://mp\\.weixin\\.qq\\.com/.+")) {
                    throw no("请上传微信公众号文章链接");
                }
                for (JsonObject up : uploads) {
                    if (url.equals(s(up, "url")) && s(up, "userid").equals(s(u, "userid"))) {
                        throw no("这篇文章已经上传过了");
                    }
                }
                JsonObject up = new JsonObject();
                up.addProperty("id", "u" + (uploads.size() + 1));
                up.addProperty("title", "我上传的文章 " + (uploads.size() + 1));
                up.addProperty("url", url);
                up.add("userid", u.get("userid"));
                uploads.add(up);
                u.getAsJsonArray("hot").add(s(up, "id"));
                return r;
            }
            case "/feedback/list":
                r.add("list", member(q).get("feedback"));
                return r;
            case "/feedback/detail":
                r.add("feedback", feedback(member(q), s(q, "pid")));
                return r;
            case "/feedback/add": {
                u = member(q);
                String content = s(q, "content").trim();
                if (content.isEmpty()) {
                    throw no("请输入反馈内容");
                }
                if ("-1".equals(s(q, "pid"))) {
                    JsonObject fb = new JsonObject();
                    fb.addProperty("pid", s(u, "userid") + "-" + (u.getAsJsonArray("feedback").size() + 1));
                    fb.addProperty("content", content);
                    fb.addProperty("reply", "");
                    fb.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    u.getAsJsonArray("feedback").add(fb);
                } else {
                    JsonObject fb = feedback(u, s(q, "pid"));
                    fb.addProperty("content", s(fb, "content") + "\n" + content);
                }
                return r;
            }
            default:
                return null;
        }
    }

    // ---- users, tokens, codes ----

    /** The signed-in user of the request's token: "2" for a missing or ended token, "3" if black-listed. */
    private JsonObject user(JsonObject q) {
        JsonObject u = member(q);
        black(s(u, "mobile"));
        return u;
    }

    /** The token's user even if black-listed: such a user may still give feedback (the app's HezBU leads there). */
    private JsonObject member(JsonObject q) {
        JsonObject u = users.get(tokens.get(s(q, "token")));
        if (u == null) {
            throw new Fail("2", "登录已失效，请重新登录");
        }
        return u;
    }

    /** The token's user, or null when the request carries no token (login by SMS). */
    private JsonObject optUser(JsonObject q) {
        return s(q, "token").isEmpty() ? null : user(q);
    }

    private void black(String mobile) {
        if (!mobile.isEmpty() && contains(data.getAsJsonArray("blacklist"), mobile)) {
            throw new Fail("3", "账号已被封禁");
        }
    }

    private JsonObject byField(String key, String value) {
        for (JsonObject u : users.values()) {
            if (!value.isEmpty() && value.equals(s(u, key))) {
                return u;
            }
        }
        return null;
    }

    /** Registers a user, seeded or new, filling what it lacks. */
    private JsonObject addUser(JsonObject u) {
        if (!u.has("userid")) {
            u.addProperty("userid", String.valueOf(nextUserId++));
        }
        String id = s(u, "userid");
        String[][] defaults = {{"usercode", "AX" + id}, {"nickname", "用户" + id}, {"headimgurl", H + "/img/avatar_" + id + ".png"},
                {"mobile", ""}, {"pwd", ""}, {"openid", ""}, {"teacherid", "0"}, {"city", ""},
                {"changeTeacher", s(data, "changeTeacher")}};
        for (String[] d : defaults) {
            if (!u.has(d[0])) {
                u.addProperty(d[0], d[1]);
            }
        }
        for (String list : new String[]{"sc", "zf", "hot", "feedback"}) {
            u.add(list, new JsonArray());
        }
        u.add("shareDates", new JsonObject());
        users.put(id, u);
        return u;
    }

    /** Issues a token; a black-listed user's reply is "3" but carries the user and the token all the same (for feedback). */
    private JsonObject login(JsonObject u) {
        byte[] t = new byte[16];
        random.nextBytes(t);
        String token = hex(t);
        tokens.put(token, s(u, "userid"));
        JsonObject r = loginReply(u, token);
        try {
            black(s(u, "mobile"));
        } catch (Fail f) {
            r.add("ret_code", f.reply.get("ret_code"));
            r.add("msg_desc", f.reply.get("msg_desc"));
        }
        return r;
    }

    private JsonObject loginReply(JsonObject u, String token) {
        JsonObject r = ok();
        r.addProperty("token", token);
        for (String k : new String[]{"userid", "mobile", "nickname", "headimgurl", "usercode", "teacherid"}) {
            r.add(k, u.get(k));
        }
        r.addProperty("shoutuUrl", H + "/page/invite?code=" + s(u, "usercode"));
        r.addProperty("packageName", aes(Cipher.ENCRYPT_MODE, s(data, "aes"), s(data, "sharePackages")));
        r.addProperty("shareSolution", s(data, "shareSolution"));
        r.addProperty("feedback_desc", s(data, "feedback_desc"));
        r.addProperty("bindMobileType", i(data, "bindMobileType"));
        r.addProperty("isNeedBindPhone", s(u, "mobile").isEmpty() && i(data, "requirePhone") == 1 ? 1 : 0);
        r.add("shareGuideItem", data.get("shareGuideItem"));
        r.add("guideDownloadAppProp", data.get("guideDownloadAppProp"));
        JsonObject local = new JsonObject();
        local.addProperty("typeid", i(data, "localType"));
        local.addProperty("typename", s(u, "city").isEmpty() ? s(channel(i(data, "localType")), "typename") : s(u, "city"));
        r.add("userupTypeinfo", local);
        return r;
    }

    /** Binds the mobile to the token's user, or (no token) logs in the mobile's user, creating it. */
    private JsonObject bindMobile(JsonObject q, JsonObject u, boolean verified) {
        String mobile = s(q, "mobile"), pwd = password(q, "pwd");
        mobile(mobile);
        black(mobile);
        JsonObject owner = byField("mobile", mobile);
        if (u != null && owner != null && owner != u) {
            throw no("该手机号已绑定其他账号");
        }
        if (u == null && !verified && owner != null && !pwd.equals(s(owner, "pwd"))) {
            throw no("密码错误");
        }
        JsonObject target = u != null ? u : owner != null ? owner : addUser(new JsonObject());
        target.addProperty("mobile", mobile);
        target.addProperty("pwd", pwd);
        return u != null ? loginReply(u, s(q, "token")) : login(target);
    }

    /** Checks the SMS code of the request's mobile and codetype; a code passes once. */
    private void checkCode(JsonObject q, String type) {
        String key = s(q, "mobile") + "#" + type;
        if (!s(q, "smscode").equals(codes.get(key))) {
            throw no("验证码错误或已失效");
        }
        codes.remove(key);
    }

    private static void mobile(String mobile) {
        if (!mobile.matches("\\d{11}")) {
            throw no("请输入正确的手机号");
        }
    }

    private static String password(JsonObject q, String key) {
        if (s(q, key).isEmpty()) {
            throw no("请输入密码");
        }
        return s(q, key);
    }

    /** The WeChat identity an auth code stands for (the sign-in service itself is not rebuilt). */
    private static String openid(String wxcode) {
        if (wxcode.isEmpty()) {
            throw no("微信授权失败");
        }
        return "o" + md5(wxcode).substring(0, 16);
    }

    private static void setWx(JsonObject u, String openid) {
        u.addProperty("openid", openid);
        u.addProperty("nickname", "微信用户" + openid.substring(1, 5));
        u.addProperty("headimgurl", H + "/img/wx_" + openid + ".png");
    }

    private static JsonObject wxReply(String openid) {
        JsonObject r = ok();
        r.addProperty("bindHeaderImg", H + "/img/wx_" + openid + ".png");
        r.addProperty("bindUserNick", "微信用户" + openid.substring(1, 5));
        return r;
    }

    private static JsonObject feedback(JsonObject u, String pid) {
        for (JsonElement e : u.getAsJsonArray("feedback")) {
            if (pid.equals(s(e.getAsJsonObject(), "pid"))) {
                return e.getAsJsonObject();
            }
        }
        throw no("反馈不存在");
    }

    // ---- channels and articles ----

    private JsonObject channel(int typeid) {
        for (JsonElement e : data.getAsJsonArray("channels")) {
            if (i(e.getAsJsonObject(), "typeid") == typeid) {
                return e.getAsJsonObject();
            }
        }
        throw no("频道不存在");
    }

    private static List<String> sources(JsonObject channel) {
        return new ArrayList<>(channel.getAsJsonObject("sources").keySet());
    }

    /** A data-file article or an upload, or null. */
    private JsonObject find(String id) {
        for (JsonElement e : data.getAsJsonArray("articles")) {
            if (id.equals(s(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return uploads.stream().filter(up -> id.equals(s(up, "id"))).findFirst().orElse(null);
    }

    private JsonObject article(String id) {
        JsonObject a = find(id);
        if (a == null) {
            throw no("文章不存在");
        }
        return a;
    }

    /** An ArticleModel for the app's lists. */
    private JsonObject model(JsonObject a) {
        String id = s(a, "id");
        boolean upload = a.has("url");
        JsonObject m = new JsonObject();
        m.addProperty("artId", id);
        m.addProperty("artTypeId", i(a, "type"));
        m.addProperty("artClassify", upload ? 1 : i(channel(i(a, "type")), "classic"));
        m.addProperty("requestId", "req-" + id);
        m.addProperty("ctxData", "ctx-" + id);
        m.addProperty("artTitle", s(a, "title"));
        JsonArray images = new JsonArray();
        images.add(H + "/img/art_" + id + ".png");
        m.add("imageUrl", images);
        m.addProperty("shareImage", H + "/img/share.png");
        m.addProperty("shareText", "分享");
        m.addProperty("shareProfit", "+0.10元");
        m.addProperty("shareTarget", "wx");
        m.addProperty("artstatus", upload ? i(data, "uploadStatus") : 1);
        m.addProperty("showShareDate", false);
        m.addProperty("shareDate", "");
        m.addProperty("profitNum", "0");
        m.addProperty("profit", "0.00");
        m.addProperty("canClick", "1");
        return m;
    }

    // ---- small helpers ----

    private static class Fail extends RuntimeException {
        final JsonObject reply = new JsonObject();

        Fail(String code, String msg) {
            super(msg, null, false, false);
            reply.addProperty("ret_code", code);
            reply.addProperty("msg_desc", msg);
        }
    }

    private static Fail no(String msg) {
        return new Fail("0", msg);
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("ret_code", "1");
        r.addProperty("msg_desc", "成功");
        return r;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static int cmpVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = Integer.compare(k < x.length ? Integer.parseInt("0" + x[k].replaceAll("\\D", "")) : 0,
                    k < y.length ? Integer.parseInt("0" + y[k].replaceAll("\\D", "")) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The app's AES: AES/ECB/PKCS5Padding, key = first 16 bytes of MD5(key), Base64. */
    private static String aes(int mode, String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8)), 16), "AES"));
            return mode == Cipher.ENCRYPT_MODE
                    ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)))
                    : new String(cipher.doFinal(Base64.getDecoder().decode(text)), UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void log(String line) {
        System.out.println(line);
    }
}
