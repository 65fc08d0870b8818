/* Stand-in for the app's backend, which can't be had: the core (loopback HTTP, parameters, envelope, auth, images, upload, seed). */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Model.*;

/**
 * Serves server_url (127.0.0.1:18080, images under /img/upload/) and server_tcms_url (127.0.0.1:18081).
 * State lives in memory, seeded from stubs/backend/seed.json (system property backend.seed).
 */
public class BackendServer {
    static final String AUTH_FAIL = "账号密码错误";
    static final Object LOCK = new Object();
    static final Map<String, Api> routes = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final List<String> urls = new ArrayList<>();
    static JSONObject db;
    static Path imgDir;
    static int seq;
    private static HttpServer main, tcms;

    interface Api { Object call(Req q) throws Exception; }

    /** Thrown by handlers to answer state 0 with its message. */
    static class Fail extends RuntimeException {
        final Object data;
        Fail(String msg) { this(msg, new JSONArray()); }
        Fail(String msg, Object data) { super(msg); this.data = data; }
    }

    /** One request: merged query, form and multipart fields, file parts, and the authenticated account. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        JSONObject user;
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        boolean has(String k) { return !s(k).isEmpty(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
        double d(String k, double def) { try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; } }
        String need(String k, String msg) { if (!has(k)) throw new Fail(msg); return s(k); }
        JSONObject user() { if (user == null) throw new Fail("登录信息已失效，请重新登录"); return user; }
    }

    public static synchronized void start() {
        if (main != null) return;
        Object other = System.getProperties().get("backend.servers"); // started by another class loader
        if (other instanceof HttpServer[]) for (HttpServer s : (HttpServer[]) other) s.stop(0);
        reset();
        routes.clear();
        route("api/common/upload", BackendServer::upload);
        LoginApi.register();
        HomeApi.register();
        DispatchApi.register();
        PlanApi.register();
        ExceptionApi.register();
        RecordApi.register();
        try {
            main = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
            main.createContext("/", ex -> serve(ex, ""));
            tcms = HttpServer.create(new InetSocketAddress("127.0.0.1", 18081), 0);
            tcms.createContext("/", ex -> serve(ex, "tcms:"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        main.start();
        tcms.start();
        System.getProperties().put("backend.servers", new HttpServer[]{main, tcms});
    }

    public static synchronized void stop() {
        if (main == null) return;
        main.stop(0);
        tcms.stop(0);
        main = tcms = null;
        System.getProperties().remove("backend.servers");
    }

    /** Reloads the whole state from the seed file; uploads and SMS codes are forgotten. */
    public static void reset() {
        synchronized (LOCK) {
            Path seed = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")).toAbsolutePath();
            imgDir = seed.getParent().resolve("img");
            try {
                db = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("seed " + seed + ": " + e, e);
            }
            relativeDates(db);
            uploads.clear();
            smsCodes.clear();
            urls.clear();
            seq = 0;
            Model.init();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[backend] listening on http://127.0.0.1:18080/ and http://127.0.0.1:18081/");
        new CountDownLatch(1).await();
    }

    /** Test hook: the last SMS code sent to a phone (also logged to stdout). */
    public static String lastSmsCode(String phone) {
        synchronized (LOCK) { return smsCodes.get(phone); }
    }

    /** Test hook: the URLs asked since the last reset, path and query as sent. */
    public static List<String> urls() {
        synchronized (LOCK) { return new ArrayList<>(urls); }
    }

    /** Test hook: the stored feedback and complaints. */
    public static JSONArray feedbacks() {
        synchronized (LOCK) { return copyArr(db.optJSONArray("feedbacks")); }
    }

    /** Test hook: a copy of the first row of a table (users, cars, drivers, waybills, unusuals, pre, ...) with key = value. */
    public static JSONObject row(String table, String key, String value) {
        synchronized (LOCK) { JSONObject r = find(table, key, value); return r == null ? null : copy(r); }
    }

    static void route(String path, Api api) { routes.put(path, api); }

    static JSONObject envelope(boolean ok, String msg, Object data) {
        String v = ok ? "1" : "0";
        return o("state", v, "status", v, "code", v, "message", msg, "data", data == null ? new JSONObject() : data);
    }

    static JSONObject ok(Object data, String msg) { return envelope(true, msg, data); }

    static JSONObject ok(Object data) { return envelope(true, "操作成功", data); }

    private static void serve(HttpExchange ex, String port) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (port.isEmpty() && path.startsWith("img/upload/")) {
                byte[] img = image(path.substring("img/upload/".length()));
                String name = path.toLowerCase();
                send(ex, img == null ? 404 : 200, img == null ? new byte[0] : img,
                        name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream");
                return;
            }
            Req q = parse(ex);
            Object res;
            synchronized (LOCK) { urls.add(ex.getRequestURI().toString()); res = dispatch(port + path, q); }
            if (res instanceof JSONObject) System.out.println("[backend] " + port + path + " -> "
                    + ((JSONObject) res).optString("state", ((JSONObject) res).optString("code")) + " " + ((JSONObject) res).optString("message", ((JSONObject) res).optString("msg")));
            send(ex, 200, res.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, envelope(false, "服务器错误: " + e, new JSONArray()).toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    private static Object dispatch(String path, Req q) {
        Api api = routes.get(path);
        boolean tcmsPort = path.startsWith("tcms:");
        try {
            if (api == null) throw new Fail("没有此接口: " + path);
            if (!tcmsPort && q.has("USERNAME") && q.has("PASSWORD") && !path.equals("api/wlpt/user/updatePassWord")) {
                q.user = account(q.s("USERNAME"), q.s("PASSWORD"));
                if (q.user == null) throw new Fail(AUTH_FAIL);
            }
            return api.call(q);
        } catch (Fail f) {
            return tcmsPort ? o("code", 500, "msg", f.getMessage()) : envelope(false, f.getMessage(), f.data);
        } catch (Exception e) {
            e.printStackTrace();
            return tcmsPort ? o("code", 500, "msg", e.toString()) : envelope(false, "服务器错误: " + e, new JSONArray());
        }
    }

    static JSONObject account(String phone, String pwdBase64) {
        JSONObject u = find("users", "Phone", phone);
        return u != null && s(u, "PWD").equals(pwdBase64.trim()) ? u : null;
    }

    static String base64(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        form(q, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) multipart(q, body, b.group(1));
        else form(q, new String(body, StandardCharsets.UTF_8));
        return q;
    }

    private static void form(Req q, String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            q.p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)).trim());
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static void multipart(Req q, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher n = name.matcher(head), f = file.matcher(head);
            if (!n.find()) continue;
            String key = latinToUtf8(n.group(1));
            if (f.find()) {
                q.files.put(key, val.getBytes(StandardCharsets.ISO_8859_1));
                q.fileNames.put(key, latinToUtf8(f.group(1)));
            } else {
                q.p.put(key, latinToUtf8(val).trim());
            }
        }
    }

    private static String latinToUtf8(String s) {
        return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static byte[] image(String name) throws IOException {
        synchronized (LOCK) { if (uploads.containsKey(name)) return uploads.get(name); }
        Path f = imgDir.resolve(name);
        return name.contains("/") || !Files.isRegularFile(f) ? null : Files.readAllBytes(f);
    }

    /** api/common/upload: stores every file part. Part "fileData" (NetworkCallBack.uploadImage) answers the bare quoted name. */
    static Object upload(Req q) {
        if (q.files.isEmpty()) throw new Fail("没有上传文件");
        JSONArray data = new JSONArray();
        String last = null;
        for (Map.Entry<String, byte[]> e : q.files.entrySet()) {
            String orig = q.fileNames.get(e.getKey());
            String ext = orig != null && orig.lastIndexOf('.') > 0 ? orig.substring(orig.lastIndexOf('.')).toLowerCase() : ".jpg";
            last = "U" + System.currentTimeMillis() + "_" + (++seq) + ext;
            uploads.put(last, e.getValue());
            data.put(o("FILENAME", last, "PART", e.getKey(), "ORIGINAL", orig));
        }
        return q.files.containsKey("fileData") ? JSONObject.quote(last) : ok(data, "上传成功");
    }

    /** Seed strings "@<days> HH:mm[:ss]" become that time relative to today, "@<minutes>m" relative to now. */
    private static void relativeDates(Object node) {
        Pattern day = Pattern.compile("@(-?\\d+) (\\d{1,2}):(\\d{2})(?::(\\d{2}))?"), min = Pattern.compile("@(-?\\d+)m");
        if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) relativeDates(a.opt(i));
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = o.opt(k);
                if (!(v instanceof String)) { relativeDates(v); continue; }
                Matcher d = day.matcher((String) v), m = min.matcher((String) v);
                Calendar c = Calendar.getInstance();
                if (d.matches()) {
                    c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(d.group(1)));
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(d.group(2)));
                    c.set(Calendar.MINUTE, Integer.parseInt(d.group(3)));
                    c.set(Calendar.SECOND, d.group(4) == null ? 0 : Integer.parseInt(d.group(4)));
                } else if (m.matches()) {
                    c.add(Calendar.MINUTE, Integer.parseInt(m.group(1)));
                } else continue;
                set(o, k, fmt(c));
            }
        }
    }
}
