// Stand-in for the app's REST server (BASE_URL and the upload host) and Tenor's GIF API: an in-memory HTTP server.
package com.velderex.kola.server;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the app's REST server (Constants.BASE_URL, and BASE_URL_UPLOAD_FILE for the
 * avatar upload) and for Tenor's GIF API (under tenor/): an in-memory HTTP server on 127.0.0.1
 * answering every endpoint of the Retrofit interfaces in datalayer from the state in {@link #store}.
 * Errors are a non-2xx status with {"code", "message"}, as apiservice.ErrorResponse reads them.
 *
 * <p>Tests: {@code KolaServer server = new KolaServer(); server.start();} sets the system
 * properties kola.server.url, kola.upload.url and tenor.api.url to this server; {@code stop()}
 * ends it. Run alone: {@code java com.velderex.kola.server.KolaServer [port]}.
 */
public class KolaServer {

    public static final String COOKIE = "KOLA_SESSION";
    /** The key RemoteAuthenticator signs the login headers with. */
    static final String HEADER_SECRET = "YOUR_HMAC_SECRET";

    public final Store store = new Store();
    private final TenorCatalog tenor = new TenorCatalog();
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    private interface Route {
        JsonElement handle(Req r) throws Exception;
    }

    /** An answer the app reads as an error: status, ErrorResponse code and message. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static ApiError error(int code, String message) {
        return new ApiError(400, code, message);
    }

    /** One request: its JSON body (empty object if none) and the session's user, if any. */
    final class Req {
        final HttpExchange exchange;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final byte[] raw;
        final JsonObject body;
        Store.User user;
        String setCookie;
        final List<Runnable> after = new ArrayList<>();

        Req(HttpExchange exchange, String path, byte[] raw) throws IOException {
            this.exchange = exchange;
            this.path = path;
            this.raw = raw;
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JsonElement parsed = text.startsWith("{") ? new JsonParser().parse(text) : null;
            body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        Store.User me() {
            if (user == null) {
                throw new ApiError(401, 1935, "Session expired");
            }
            return user;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        long num(String name) {
            String s = str(name);
            try {
                return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
            } catch (NumberFormatException e) {
                throw error(1901, "Invalid " + name);
            }
        }

        boolean flag(String name) {
            JsonElement e = body.get(name);
            return e != null && !e.isJsonNull() && e.getAsBoolean();
        }

        List<Long> ids(String name) {
            List<Long> list = new ArrayList<>();
            JsonElement e = body.get(name);
            if (e != null && e.isJsonArray()) {
                for (JsonElement id : e.getAsJsonArray()) {
                    list.add(id.getAsLong());
                }
            }
            return list;
        }

        /** Another user named by the body field; 1901 if there is none. */
        Store.User other(String name) {
            Store.User u = store.users.get((int) num(name));
            if (u == null || u == me()) {
                throw error(1901, "Unknown user");
            }
            return u;
        }
    }

    public KolaServer() {
        authRoutes();
        profileRoutes();
        socialRoutes();
        relationshipRoutes();
        diamondRoutes();
        messengerRoutes();
        notificationRoutes();
        otherRoutes();
    }

    // ---- life cycle -------------------------------------------------------------------------

    /** Starts on a free port and points the app at it; returns the base URL, ending in "/". */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        System.setProperty("kola.server.url", baseUrl);
        System.setProperty("kola.upload.url", baseUrl);
        System.setProperty("tenor.api.url", baseUrl + "tenor/");
        return baseUrl;
    }

    /** A Cookie header value that logs the user in, e.g. for Pref's Constants.PREF_COOKIE. */
    public String cookie(Store.User user) {
        return COOKIE + "=" + store.newSession(user);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public static void main(String[] args) throws IOException {
        KolaServer server = new KolaServer();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Kola server at " + url + " (Tenor at " + url + "tenor/)");
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            if (method.equals("GET") && path.startsWith("/files/")) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path.substring("/files/".length()));
                }
                sendFile(ex, file, path);
                return;
            }
            if (method.equals("GET") && path.startsWith("/tenor/media/")) {
                sendFile(ex, tenor.files.get(path.substring("/tenor/media/".length())), path);
                return;
            }
            Route route = routes.get(method + " " + path);
            if (route == null) {
                throw new ApiError(404, 404, "No such endpoint: " + method + " " + path);
            }
            Req r = new Req(ex, path, raw);
            JsonElement out;
            synchronized (store) {
                r.user = sessionUser(ex.getRequestHeaders());
                out = route.handle(r);
            }
            for (Runnable task : r.after) {
                task.run();
            }
            if (r.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + r.setCookie + "; Path=/; HttpOnly");
            }
            send(ex, 200, out);
        } catch (ApiError e) {
            send(ex, e.status, errorBody(e.code, e.getMessage()));
        } catch (Exception e) {
            send(ex, 500, errorBody(1909, "Internal server error: " + e));
        } finally {
            ex.close();
        }
    }

    private Store.User sessionUser(Headers headers) {
        List<String> cookies = headers.get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String part : header.split("[;,]")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(COOKIE) && store.sessions.containsKey(pair[1])) {
                        return store.users.get(store.sessions.get(pair[1]));
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject errorBody(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void sendFile(HttpExchange ex, byte[] file, String path) throws IOException {
        if (file == null) {
            send(ex, 404, errorBody(404, "No such file"));
            return;
        }
        String type = path.endsWith(".gif") ? "image/gif" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, file.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void get(String path, Route route) {
        routes.put("GET " + path, route);
    }

    private void post(String path, Route route) {
        routes.put("POST " + path, route);
    }

    private static JsonObject obj(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    /** socialnetwork/diamond CommonRes: result 0 and an empty "updated". */
    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.add("updated", new JsonObject());
        return o;
    }

    private static <T> List<T> page(List<T> list, long offset, long limit) {
        int from = (int) Math.min(Math.max(offset, 0), list.size());
        int to = limit <= 0 ? list.size() : (int) Math.min(list.size(), from + limit);
        return new ArrayList<>(list.subList(from, to));
    }

    // ---- A. authentication ------------------------------------------------------------------

    private void authRoutes() {
        post("/login/facebook", r -> socialLogin(r, "login/facebook", "accessToken"));
        post("/login/google", r -> socialLogin(r, "login/google", "idToken"));
        post("/login/guest", r -> socialLogin(r, "login/guest", "guestId"));
        post("/phone/register", this::smsRegister);
        post("/active/user", this::smsActivate);
        post("/login", this::smsLogin);
    }

    /** Checks the IMWS/SIGNATURE pair RemoteAuthenticator sends: uuid:url:json:millis, signed. */
    private void checkSignature(Req r, String url) throws Exception {
        String header = r.header("IMWS");
        String signature = r.header("SIGNATURE");
        if (header == null || signature == null || !signature.equals(sign(header))) {
            throw new ApiError(403, 1901, "Bad signature");
        }
        int a = header.indexOf(':');
        int b = header.indexOf(':', a + 1);
        int c = header.lastIndexOf(':');
        if (a < 0 || b < 0 || c <= b || !header.substring(a + 1, b).equals(url)
                || !withoutNulls(new JsonParser().parse(header.substring(b + 1, c))).equals(withoutNulls(r.body))) {
            throw new ApiError(403, 1901, "Signed header does not match the request");
        }
    }

    static String sign(String header) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(HEADER_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] raw = mac.doFinal(header.getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
    }

    private static JsonElement withoutNulls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (!m.getValue().isJsonNull()) {
                    o.add(m.getKey(), withoutNulls(m.getValue()));
                }
            }
            return o;
        }
        return e;
    }

    private void checkAppVersion(Req r) {
        if (r.num("appVersion") < store.minAppVersion) {
            throw error(1800, "Please update the app");
        }
    }

    /** A new account on this device must stay within maxAccountsPerDevice. */
    private void checkDevice(String deviceId) {
        if (deviceId == null) {
            return;
        }
        int n = 0;
        for (Store.User u : store.users.values()) {
            if (deviceId.equals(u.deviceId)) {
                n++;
            }
        }
        if (n >= store.maxAccountsPerDevice) {
            throw error(1932, "Too many accounts on this device");
        }
    }

    /** The user owning a referral (MGM) code; 1944 if the code is given and belongs to nobody else. */
    private Store.User inviterByCode(String mgmCode, Store.User self) {
        if (mgmCode == null || mgmCode.isEmpty()) {
            return null;
        }
        for (Store.User u : store.users.values()) {
            if (mgmCode.equalsIgnoreCase(u.referralCode) && u != self) {
                return u;
            }
        }
        throw error(1944, "Wrong referral code");
    }

    /** The first inviter of an account (by code, or by the referrer's user id on a new one) gets the bonus. */
    private void setInviter(Store.User u, Store.User byCode, String inviterId) {
        Store.User inviter = byCode;
        if (inviter == null && inviterId != null && inviterId.matches("\\d+")) {
            inviter = store.users.get(Integer.parseInt(inviterId));
        }
        if (inviter != null && inviter != u && u.inviterId == null) {
            u.inviterId = inviter.id;
            inviter.mgmPoint += store.mgmBonus;
            inviter.totalMark += store.mgmBonus;
        }
    }

    private Store.User findUser(String field, String value) {
        for (Store.User u : store.users.values()) {
            String key = field.equals("accessToken") ? u.facebookToken
                    : field.equals("idToken") ? u.googleToken
                    : field.equals("guestId") ? u.guestId : u.phone;
            if (value.equals(key)) {
                return u;
            }
        }
        return null;
    }

    /** Logs u in: a session cookie, the guest the request names merged in, login time. */
    private void logIn(Req r, Store.User u, String guestId) {
        if (guestId != null && !guestId.equals(u.guestId)) {
            Store.User guest = findUser("guestId", guestId);
            if (guest != null && guest != u) {
                store.mergeInto(guest, u);
            }
        }
        u.loginedAt = Store.now();
        r.setCookie = store.newSession(u);
    }

    /** Facebook, Google and guest logins, keyed by the token or guest id the request carries. */
    private JsonElement socialLogin(Req r, String url, String keyField) throws Exception {
        checkSignature(r, url);
        checkAppVersion(r);
        String key = r.str(keyField);
        if (key == null || key.isEmpty()) {
            throw error(1901, "Missing " + keyField);
        }
        String guestId = keyField.equals("guestId") ? null : r.str("guestId");
        Store.User u = findUser(keyField, key);
        Store.User byCode = inviterByCode(r.str("mgmCode"), u);
        String inviterId = u == null ? r.str("inviterId") : null;
        if (u == null) {
            Store.User guest = guestId == null ? null : findUser("guestId", guestId);
            if (guest != null) {
                // The guest account becomes this account, keeping all its data
                u = guest;
                u.guestId = null;
            } else {
                checkDevice(r.str("deviceId"));
                u = store.addUser(null);
                u.userName = (keyField.equals("guestId") ? "guest" : "user") + u.id;
            }
            if (keyField.equals("accessToken")) {
                u.facebookToken = key;
                u.facebookId = 100000000000000L + u.id;
            } else if (keyField.equals("idToken")) {
                u.googleToken = key;
                u.googleId = String.valueOf(200000000000000L + u.id);
            } else {
                u.guestId = key;
            }
        }
        setInviter(u, byCode, inviterId);
        if (r.str("installReferrer") != null) {
            u.installReferrer = r.str("installReferrer");
        }
        u.deviceId = r.str("deviceId");
        logIn(r, u, guestId);

        JsonObject global = new JsonObject();
        global.addProperty("id", u.id);
        global.addProperty("userName", u.userName);
        global.addProperty("deviceId", u.deviceId);
        global.addProperty("loginedAt", u.loginedAt);
        global.addProperty("createdAt", u.createdAt);
        global.addProperty("facebookId", u.facebookId);
        global.addProperty("googleId", u.googleId);
        global.addProperty("activated", 1);
        JsonObject user = new JsonObject();
        user.addProperty("newUser", u.newUser);
        user.addProperty("serverTime", Store.now());
        user.addProperty("adminDataVersion", 1);
        user.add("globalUser", global);
        JsonObject updated = new JsonObject();
        updated.add("achievement", new JsonArray());
        updated.add("user", user);
        JsonObject o = new JsonObject();
        o.addProperty("isLoggedIn", true);
        o.add("updated", updated);
        u.newUser = false;
        return o;
    }

    /** The user as the SMS models (register, activate, login) read it. */
    private static JsonObject smsUser(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("userName", u.userName);
        o.addProperty("createdAt", u.createdAt);
        o.addProperty("loginedAt", u.loginedAt);
        o.addProperty("sex", u.sex);
        o.addProperty("yob", u.yob);
        o.addProperty("activated", u.activated ? 1 : 0);
        return o;
    }

    /** Counts a code request; false if there were already max within the last hour. */
    private boolean allowCodeRequest(Map<String, List<Long>> log, String key) {
        long now = Store.now();
        List<Long> times = log.computeIfAbsent(key, k -> new ArrayList<>());
        times.removeIf(t -> t < now - 3600);
        if (times.size() >= store.maxCodeRequestsPerHour) {
            return false;
        }
        times.add(now);
        return true;
    }

    private JsonElement smsRegister(Req r) {
        String phone = r.str("phone");
        if (phone == null || phone.isEmpty()) {
            throw error(1901, "Missing phone");
        }
        if (!phone.matches("84\\d{8,10}")) {
            throw error(1928, "Invalid phone number");
        }
        String deviceId = r.str("deviceId");
        if (deviceId != null && !allowCodeRequest(store.codeRequestsByDevice, deviceId)) {
            throw error(1926, "Too many code requests from this device");
        }
        if (!allowCodeRequest(store.codeRequestsByPhone, phone)) {
            throw error(1927, "Too many code requests for this phone");
        }
        Store.User u = findUser("phone", phone);
        Store.User byCode = inviterByCode(r.str("mgmCode"), u);
        String inviterId = u == null ? r.str("inviterId") : null;
        if (u == null) {
            checkDevice(deviceId);
            u = store.addUser(phone);
            u.phone = phone;
            u.phoneNumber = phone;
            u.activated = false;
            u.deviceId = deviceId;
        }
        setInviter(u, byCode, inviterId);
        if (r.str("installReferrer") != null) {
            u.installReferrer = r.str("installReferrer");
        }
        u.activationCode = String.format("%06d", random.nextInt(1000000));
        JsonObject registered = new JsonObject();
        registered.add("user", smsUser(u));
        registered.addProperty("activationCode", u.activationCode);
        return obj("updated", obj("registedUser", registered));
    }

    private JsonElement smsActivate(Req r) {
        String phone = r.str("userName");
        String code = r.str("code");
        if (phone == null || code == null || code.isEmpty()) {
            throw error(1901, "Missing phone or code");
        }
        Store.User u = findUser("phone", phone);
        if (u == null) {
            throw error(1928, "Unknown phone number");
        }
        if (!code.equals(u.activationCode)) {
            throw error(1913, "Wrong activation code");
        }
        u.activated = true;
        return obj("updated", obj("activatedUser", smsUser(u)));
    }

    private JsonElement smsLogin(Req r) throws Exception {
        checkSignature(r, "login");
        checkAppVersion(r);
        String phone = r.str("userName");
        Store.User u = phone == null ? null : findUser("phone", phone);
        if (u == null || !u.activated || !String.valueOf(r.str("password")).equals(u.activationCode)) {
            throw error(1201, "Wrong phone number or code");
        }
        logIn(r, u, r.str("guestId"));
        JsonObject updated = new JsonObject();
        updated.add("user", smsUser(u));
        updated.addProperty("newUser", u.newUser);
        updated.add("achievement", new JsonArray());
        JsonObject o = new JsonObject();
        o.addProperty("loggedIn", true);
        o.add("updated", updated);
        u.newUser = false;
        return o;
    }

    // ---- B, J. profile and avatar upload ----------------------------------------------------

    private void profileRoutes() {
        get("/get/user", r -> {
            Store.User me = r.me();
            JsonObject updated = new JsonObject();
            updated.add("user", store.profile(me));
            updated.add("userInfo", store.userInfo(me, me));
            updated.addProperty("joinRequestCount", me.joinRequests.size());
            updated.addProperty("newVoucherToday", 0);
            return obj("updated", updated);
        });
        post("/update/user", r -> {
            Store.User me = r.me();
            Store.User byCode = inviterByCode(r.str("mgmCode"), me);
            setInviter(me, byCode, null);
            // Zero and null mean "not given": the app sends only what the screen edits
            if (r.num("sex") != 0) {
                me.sex = (int) r.num("sex");
            }
            if (r.num("yob") != 0) {
                me.yob = (int) r.num("yob");
            }
            if (r.num("cityId") != 0) {
                me.provinceId = (int) r.num("cityId");
            }
            if (r.num("maritalStatus") != 0) {
                me.maritalStatus = (int) r.num("maritalStatus");
            }
            if (r.str("avatar") != null) {
                me.avatar = r.str("avatar");
            }
            if (r.str("displayName") != null && !r.str("displayName").trim().isEmpty()) {
                me.userName = r.str("displayName").trim();
            }
            if (r.str("statusMsg") != null) {
                me.statusMsg = r.str("statusMsg");
            }
            if (r.str("phoneNumber") != null) {
                me.phoneNumber = r.str("phoneNumber");
            }
            return obj("updated", obj("updatedUser", store.profile(me)));
        });
        // On the upload host; the file is kept and served back at files/<name>
        post("/upload", r -> {
            String type = String.valueOf(r.exchange.getRequestHeaders().getFirst("Content-Type"));
            int b = type.indexOf("boundary=");
            if (b < 0) {
                throw error(1901, "Not a multipart upload");
            }
            String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "").trim();
            String body = new String(r.raw, StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0 || !part.substring(0, end).contains("name=\"file\"")) {
                    continue;
                }
                String head = part.substring(0, end);
                int f = head.indexOf("filename=\"");
                String fileName = f < 0 ? "file" : head.substring(f + 10, head.indexOf('"', f + 10));
                String data = part.substring(end + 4, part.length() - 2);
                String name = (store.files.size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                store.files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
                JsonObject o = new JsonObject();
                o.addProperty("file", baseUrl + "files/" + name);
                return o;
            }
            throw error(1901, "No file part");
        });
        post("/update/install/referrer", r -> {
            r.me().installReferrer = r.str("installReferrer");
            return ok();
        });
    }

    // ---- C, K. social: search, follows, blocks, suggestions, discovery ----------------------

    private static String plain(String s) {
        String n = Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return n.replace('đ', 'd').replace('Đ', 'D').toLowerCase(Locale.ROOT);
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Everyone but me and those blocked either way. */
    private List<Store.User> others(Store.User me) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u != me && !store.blockedEitherWay(me, u)) {
                list.add(u);
            }
        }
        return list;
    }

    private static String normalPhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        return digits.startsWith("0") ? "84" + digits.substring(1) : digits;
    }

    private JsonElement search(Req r) {
        Store.User me = r.me();
        String query = plain(r.str("query")).trim();
        boolean nearby = r.flag("nearby");
        double lat = r.body.has("latitude") ? r.body.get("latitude").getAsDouble() : 0;
        double lon = r.body.has("longitude") ? r.body.get("longitude").getAsDouble() : 0;
        if (nearby && (lat != 0 || lon != 0)) {
            me.latitude = lat;
            me.longitude = lon;
        }
        int gender = (int) r.num("gender");
        long ageFrom = r.num("ageFrom");
        long ageTo = r.num("ageTo");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        final Map<Store.User, Double> distances = new HashMap<>();
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : others(me)) {
            if (!query.isEmpty() && !plain(u.userName).contains(query)) {
                continue;
            }
            if (r.flag("matchCity") && (me.provinceId == 0 || u.provinceId != me.provinceId)) {
                continue;
            }
            if (r.flag("matchDob") && (u.yob == null || year - u.yob < ageFrom || (ageTo > 0 && year - u.yob > ageTo))) {
                continue;
            }
            if (gender != 0 && (u.sex == null || u.sex != gender)) {
                continue;
            }
            if (nearby) {
                if (me.latitude == null || u.latitude == null) {
                    continue;
                }
                double d = distance(me.latitude, me.longitude, u.latitude, u.longitude);
                if (d > store.nearbyMeters) {
                    continue;
                }
                distances.put(u, d);
            }
            found.add(u);
        }
        if (nearby) {
            found.sort(Comparator.comparing(distances::get));
        }
        JsonArray result = new JsonArray();
        for (Store.User u : page(found, r.num("offset"), r.num("limit"))) {
            result.add(store.searchModel(me, u, distances.get(u), null));
        }
        return obj("result", result);
    }

    /** People to follow: from my contacts, following me, with friends in common, then popular. */
    private JsonElement suggest(Req r) {
        final Store.User me = r.me();
        final Map<Store.User, Integer> score = new HashMap<>();
        final Map<Store.User, String> reason = new HashMap<>();
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : others(me)) {
            if (me.following.contains(u.id) || me.hiddenSuggestions.contains(u.id)) {
                continue;
            }
            int mutual = 0;
            for (int f : me.following) {
                Store.User friend = store.users.get(f);
                if (friend != null && friend.following.contains(u.id)) {
                    mutual++;
                }
            }
            boolean contact = u.phoneNumber != null && me.contacts.contains(normalPhone(u.phoneNumber));
            if (contact) {
                reason.put(u, "Có trong danh bạ của bạn");
            } else if (u.following.contains(me.id)) {
                reason.put(u, "Đang theo dõi bạn");
            } else if (mutual > 0) {
                reason.put(u, "<b>" + mutual + "</b> bạn chung");
            }
            score.put(u, (contact ? 1000000 : 0) + (u.following.contains(me.id) ? 100000 : 0)
                    + mutual * 1000 + Math.min(store.followerCount(u), 999));
            list.add(u);
        }
        list.sort((a, b) -> score.get(b) - score.get(a));
        JsonArray result = new JsonArray();
        long limit = r.query.containsKey("limit") ? Long.parseLong(r.query.get("limit")) : 0;
        for (Store.User u : page(list, 0, limit)) {
            result.add(store.searchModel(me, u, null, reason.get(u)));
        }
        return obj("result", result);
    }

    private void socialRoutes() {
        post("/social/search", this::search);
        get("/social/suggest", this::suggest);
        post("/social/hide/suggest", r -> {
            r.me().hiddenSuggestions.add(r.other("targetId").id);
            return ok();
        });
        post("/social/follow/request", r -> {
            Store.User me = r.me();
            Store.User target = r.other("targetId");
            if (store.blockedEitherWay(me, target)) {
                throw error(1901, "Blocked");
            }
            if (me.following.add(target.id)) {
                store.notify(target, Store.NOTIFY_FOLLOW_ME, me, me.userName + " đã theo dõi bạn");
            }
            return ok();
        });
        post("/social/follow/cancel", r -> {
            r.me().following.remove(r.other("targetId").id);
            return ok();
        });
        // Follows need no approval, so accepting only confirms that the user follows me
        post("/social/follow/accept", r -> {
            if (!r.other("targetId").following.contains(r.me().id)) {
                throw error(1901, "This user does not follow you");
            }
            return ok();
        });
        post("/social/follow/block", r -> {
            Store.User me = r.me();
            Store.User target = r.other("targetId");
            me.blocked.add(target.id);
            me.following.remove(target.id);
            target.following.remove(me.id);
            return ok();
        });
        post("/social/follow/unblock", r -> {
            r.me().blocked.remove(r.other("targetId").id);
            return ok();
        });
        post("/social/follow/list", this::followList);
        post("/get/avatars", r -> {
            JsonObject avatars = new JsonObject();
            JsonObject statusMsgs = new JsonObject();
            JsonObject followers = new JsonObject();
            r.me();
            for (long id : r.ids("userIds")) {
                Store.User u = store.users.get((int) id);
                if (u != null) {
                    avatars.addProperty(String.valueOf(id), u.avatar);
                    statusMsgs.addProperty(String.valueOf(id), u.statusMsg);
                    followers.addProperty(String.valueOf(id), store.followerCount(u));
                }
            }
            JsonObject o = new JsonObject();
            o.add("result", avatars);
            o.add("statusMsgs", statusMsgs);
            o.add("followerCount", followers);
            return o;
        });
        post("/social/add/phone/contact", r -> {
            Store.User me = r.me();
            JsonElement phones = r.body.get("phones");
            if (phones != null && phones.isJsonArray()) {
                for (JsonElement p : phones.getAsJsonArray()) {
                    me.contacts.add(normalPhone(p.getAsString()));
                }
            }
            return ok();
        });
        get("/social/available/list", r -> {
            Store.User me = r.me();
            List<Store.User> list = new ArrayList<>();
            for (Store.User u : others(me)) {
                if (u.available && !me.hiddenFromDiscovery.contains(u.id)) {
                    list.add(u);
                }
            }
            return obj("result", store.userInfos(me, list));
        });
        get("/social/available/get", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("result", r.me().available);
            return o;
        });
        post("/social/available/set", r -> {
            r.me().available = r.flag("available");
            return ok();
        });
        post("/social/available/delete", r -> {
            r.me().hiddenFromDiscovery.add(r.other("targetId").id);
            return ok();
        });
    }

    /**
     * type 1: whom userId follows, 2: who follows userId, -1: follow requests waiting (none, as
     * follows need no approval). status 2: follows, 3: blocks, anything else: both.
     */
    private JsonElement followList(Req r) {
        Store.User me = r.me();
        Store.User owner = r.num("userId") == 0 ? me : store.users.get((int) r.num("userId"));
        if (owner == null) {
            throw error(1901, "Unknown user");
        }
        long type = r.num("type");
        long status = r.num("status");
        String query = plain(r.str("query")).trim();
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            Store.User from = type == 1 ? owner : u;
            Store.User to = type == 1 ? u : owner;
            int s = u == owner || type == -1 ? Store.FOLLOW_NOTHING : store.followStatus(from, to);
            boolean wanted = status == Store.FOLLOWING || status == Store.FOLLOW_BLOCKED ? s == status
                    : s != Store.FOLLOW_NOTHING;
            if (wanted && (query.isEmpty() || plain(u.userName).contains(query))) {
                list.add(u);
            }
        }
        if (r.flag("random")) {
            Collections.shuffle(list, random);
        }
        return obj("result", store.userInfos(me, page(list, r.num("offset"), r.num("limit"))));
    }

    // ---- K5. family relationships -----------------------------------------------------------

    /** What the other side may call someone who calls them by type (Relationship's groups). */
    static List<Integer> counterparts(int type) {
        List<Integer> list = new ArrayList<>();
        if (type == 1 || type == 2) {
            list.add(3);
        } else if (type == 3) {
            list.add(1);
            list.add(2);
        } else if (type == 4 || type == 5) {
            list.add(6);
        } else if (type == 6) {
            list.add(4);
            list.add(5);
        } else if (type >= 7 && type <= 15) {
            list.add(16);
        } else if (type == 16) {
            for (int i = 7; i <= 15; i++) {
                list.add(i);
            }
        } else {
            for (int i = 1; i <= 16; i++) {
                list.add(i);
            }
        }
        return list;
    }

    private static JsonObject suggestion(List<Integer> types) {
        JsonArray a = new JsonArray();
        for (int t : types) {
            a.add(t);
        }
        return obj("suggestion", a);
    }

    private void relationshipRoutes() {
        post("/social/relationship/request", r -> {
            Store.User me = r.me();
            Store.User target = r.other("targetId");
            int type = (int) r.num("relationshipType");
            if (type < 1 || type > 16) {
                throw error(1901, "Unknown relationship type");
            }
            Store.Relation rel = store.relation(me.id, target.id);
            if (rel == null) {
                rel = new Store.Relation();
                rel.from = me.id;
                rel.to = target.id;
                store.relations.add(rel);
            }
            rel.type = type;
            // Answering an accepted tie with its counterpart confirms both sides at once
            Store.Relation back = store.relation(target.id, me.id);
            if (back != null && back.status == Store.RELATION_ACCEPTED && counterparts(back.type).contains(type)) {
                rel.status = Store.RELATION_ACCEPTED;
            } else {
                rel.status = Store.RELATION_PENDING;
                store.notify(target, Store.NOTIFY_RELATIONSHIP_REQUEST, me,
                        me.userName + " muốn xác nhận mối quan hệ gia đình với bạn");
            }
            return ok();
        });
        post("/social/relationship/accept", r -> {
            Store.User me = r.me();
            Store.User target = r.other("targetId");
            Store.Relation rel = store.relation(target.id, me.id);
            if (rel == null || rel.status != Store.RELATION_PENDING) {
                throw error(1901, "No relationship request from this user");
            }
            rel.status = Store.RELATION_ACCEPTED;
            List<Integer> back = counterparts(rel.type);
            if (back.size() == 1 && store.relation(me.id, target.id) == null) {
                Store.Relation mine = new Store.Relation();
                mine.from = me.id;
                mine.to = target.id;
                mine.type = back.get(0);
                mine.status = Store.RELATION_ACCEPTED;
                store.relations.add(mine);
            }
            return suggestion(back);
        });
        post("/social/relationship/suggest", r -> {
            Store.Relation rel = store.relation(r.other("targetId").id, r.me().id);
            return suggestion(counterparts(rel == null ? 0 : rel.type));
        });
        post("/social/relationship/cancel", r -> {
            store.relations.remove(store.relation(r.me().id, r.other("targetId").id));
            return ok();
        });
        post("/social/relationship/reject", r -> {
            store.relations.remove(store.relation(r.other("targetId").id, r.me().id));
            return ok();
        });
        // Relatives of userId (me if absent), seen from userId. type 1: ties userId asked for,
        // 2: ties asked of userId, else both. relationshipStatus 1 or 2 filters, else all.
        post("/social/relationship/list", r -> {
            Store.User me = r.me();
            Store.User owner = r.num("userId") == 0 ? me : store.users.get((int) r.num("userId"));
            if (owner == null) {
                throw error(1901, "Unknown user");
            }
            long type = r.num("type");
            long status = r.num("relationshipStatus");
            List<Store.User> list = new ArrayList<>();
            for (Store.Relation rel : store.relations) {
                boolean out = rel.from == owner.id && type != 2;
                boolean in = rel.to == owner.id && type != 1;
                Store.User other = store.users.get(out ? rel.to : rel.from);
                if ((out || in) && (status < 1 || status > 2 || rel.status == status)
                        && other != null && !list.contains(other)) {
                    list.add(other);
                }
            }
            return obj("result", store.userInfos(owner, page(list, r.num("offset"), r.num("limit"))));
        });
    }

    // ---- L. diamond groups ------------------------------------------------------------------

    private static JsonObject person(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("userName", u.userName);
        o.addProperty("avatar", u.avatar);
        return o;
    }

    private void diamondRoutes() {
        Route groups = r -> {
            Store.User me = r.me();
            String query = plain(r.str("query")).trim();
            final List<Store.User> list = new ArrayList<>();
            for (Store.User u : others(me)) {
                if (query.isEmpty() || plain(u.userName).contains(query)) {
                    list.add(u);
                }
            }
            list.sort((a, b) -> store.children(b).size() - store.children(a).size());
            JsonArray result = new JsonArray();
            for (Store.User u : page(list, r.num("offset"), r.num("limit"))) {
                JsonObject o = person(u);
                o.addProperty("memberCount", store.children(u).size());
                o.addProperty("joined", u.joinRequests.contains(me.id) || Integer.valueOf(u.id).equals(me.parentId));
                result.add(o);
            }
            return obj("result", result);
        };
        post("/diamond/list/availables", groups);
        post("/diamond/request/join", r -> {
            Store.User me = r.me();
            Store.User owner = r.other("targetId");
            if (me.parentId != null) {
                throw error(1953, "Already in a group");
            }
            if (store.inGroupOf(owner, me)) {
                throw error(1954, "This user is in your group");
            }
            if (store.children(owner).size() >= store.maxGroupMembers) {
                throw error(1955, "This group is full");
            }
            owner.joinRequests.add(me.id);
            return ok();
        });
        post("/diamond/accept", r -> {
            Store.User me = r.me();
            Store.User child = r.other("targetId");
            if (!me.joinRequests.contains(child.id)) {
                throw error(1901, "No join request from this user");
            }
            if (child.parentId != null) {
                me.joinRequests.remove(child.id);
                throw error(1953, "Already in a group");
            }
            if (store.inGroupOf(me, child)) {
                throw error(1954, "You are in this user's group");
            }
            if (store.children(me).size() >= store.maxGroupMembers) {
                throw error(1948, "Your group is full");
            }
            child.parentId = me.id;
            child.joinedParentAt = Store.now();
            for (Store.User u : store.users.values()) {
                u.joinRequests.remove(child.id);
            }
            return ok();
        });
        // Denies a join request, or removes a member
        post("/diamond/delete/child", r -> {
            Store.User me = r.me();
            Store.User child = r.other("targetId");
            if (!me.joinRequests.remove(child.id)) {
                if (child.parentId == null || child.parentId != me.id) {
                    throw error(1901, "Not in your group");
                }
                child.parentId = null;
            }
            return ok();
        });
        // Leaves the group, or withdraws a join request
        post("/diamond/delete/parent", r -> {
            Store.User me = r.me();
            Store.User parent = r.other("targetId");
            if (!parent.joinRequests.remove(me.id)) {
                if (me.parentId == null || me.parentId != parent.id) {
                    throw error(1901, "Not your group");
                }
                me.parentId = null;
            }
            return new JsonObject();
        });
        post("/diamond/get/user/info", r -> {
            Store.User me = r.me();
            Store.User u = r.num("userId") == me.id ? me : r.other("userId");
            return obj("userInfo", store.userInfo(me, u));
        });
        post("/diamond/list/pending", r -> {
            JsonArray result = new JsonArray();
            for (Integer id : page(new ArrayList<>(r.me().joinRequests), r.num("offset"), r.num("limit"))) {
                result.add(person(store.users.get(id)));
            }
            return obj("result", result);
        });
        post("/diamond/list/children", r -> {
            Store.User me = r.me();
            List<Store.User> children = store.children(me);
            children.sort((a, b) -> Long.compare(b.joinedParentAt, a.joinedParentAt));
            JsonArray result = new JsonArray();
            for (Store.User c : page(children, r.num("offset"), r.num("limit"))) {
                JsonObject o = person(c);
                o.addProperty("changedMark", store.changedMark(c));
                o.addProperty("level", store.level(c));
                o.addProperty("childCount", store.children(c).size());
                o.addProperty("dateAdded", c.joinedParentAt);
                result.add(o);
            }
            return obj("result", result);
        });
        // Points moved between me and userId, newest first
        post("/diamond/list/mark/details", r -> {
            Store.User me = r.me();
            Store.User other = r.other("userId");
            List<Store.Transfer> list = new ArrayList<>();
            for (Store.Transfer t : store.transfers) {
                if ((t.from == me.id && t.to == other.id) || (t.from == other.id && t.to == me.id)) {
                    list.add(0, t);
                }
            }
            JsonArray details = new JsonArray();
            for (Store.Transfer t : page(list, r.num("offset"), r.num("limit"))) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", other.id);
                o.addProperty("userName", other.userName);
                o.addProperty("avatar", other.avatar);
                o.addProperty("positiveMark", t.to == me.id ? t.amount : 0);
                o.addProperty("negativeMark", t.from == me.id ? t.amount : 0);
                o.addProperty("pendingMark", 0);
                o.addProperty("mark", t.to == me.id ? t.amount : -t.amount);
                details.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("markDetails", details);
            o.add("updated", new JsonObject());
            return o;
        });
    }

    // ---- E3, D1. rewards and chat pushes ----------------------------------------------------

    private void messengerRoutes() {
        post("/user/transfer", r -> {
            Store.User me = r.me();
            Store.User to = r.other("userId");
            int amount = (int) r.num("mark");
            String uniqueId = r.str("uniqueId");
            if (amount <= 0) {
                throw error(1901, "Invalid amount");
            }
            for (Store.Transfer t : store.transfers) {
                if (t.from == me.id && uniqueId != null && uniqueId.equals(t.uniqueId)) {
                    // Already done: a retried reward is not paid twice
                    return ok();
                }
            }
            if (me.totalMark < amount) {
                throw error(1916, "Not enough points");
            }
            me.totalMark -= amount;
            to.totalMark += amount;
            Store.Transfer t = new Store.Transfer();
            t.from = me.id;
            t.to = to.id;
            t.amount = amount;
            t.uniqueId = uniqueId;
            t.at = Store.now();
            store.transfers.add(t);
            return ok();
        });
        // Delivered, after the store is released, to the token the receiver registered
        post("/push/custom/notification", r -> {
            Store.User me = r.me();
            Store.User to = r.other("targetId");
            JsonObject payload = r.body.has("payload") ? r.body.getAsJsonObject("payload") : new JsonObject();
            JsonElement data = payload.has("data") && payload.get("data").isJsonObject()
                    ? payload.getAsJsonObject("data").get("data") : null;
            JsonElement notification = payload.get("notification");
            final Store.Push push = new Store.Push();
            push.from = me.id;
            push.to = to.id;
            push.token = to.blocked.contains(me.id) ? null : to.fcmToken;
            push.data = new LinkedHashMap<>();
            push.data.put("data", gson.toJson(data == null ? JsonNull.INSTANCE : data));
            push.data.put("notification", gson.toJson(notification == null ? JsonNull.INSTANCE : notification));
            store.pushes.add(push);
            if (push.token != null) {
                r.after.add(() -> {
                    boolean delivered = FirebaseMessaging.deliver(push.token, push.data);
                    synchronized (store) {
                        push.delivered = delivered;
                    }
                });
            }
            return ok();
        });
    }

    // ---- M. notifications -------------------------------------------------------------------

    /** datalayer.notification.model.ItemNotification */
    private JsonObject item(Store.User owner, Store.Notice n) {
        Store.User from = store.users.get(n.fromUserId);
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("userId", owner.id);
        o.addProperty("message", n.message);
        o.addProperty("targetId", n.fromUserId);
        o.addProperty("targetName", from == null ? null : from.userName);
        o.addProperty("img", from == null ? null : from.avatar);
        o.addProperty("targetType", n.type);
        o.addProperty("dateTime", n.at);
        o.addProperty("status", n.status);
        return o;
    }

    private JsonArray items(Store.User me, long lastId, int status, long limit) {
        JsonArray a = new JsonArray();
        for (int i = me.notices.size() - 1; i >= 0 && (limit <= 0 || a.size() < limit); i--) {
            Store.Notice n = me.notices.get(i);
            if (n.status != Store.NOTIFY_DELETED && (lastId <= 0 || n.id < lastId)
                    && (status < 0 || n.status == status)) {
                a.add(item(me, n));
            }
        }
        return a;
    }

    private int unread(Store.User me) {
        int n = 0;
        for (Store.Notice notice : me.notices) {
            if (notice.status == Store.NOTIFY_UNREAD) {
                n++;
            }
        }
        return n;
    }

    /** Sets the state of the listed notices, or of all when readAll is true. */
    private JsonElement mark(Req r, int status) {
        Store.User me = r.me();
        List<Long> ids = r.ids("notifyIds");
        for (Store.Notice n : me.notices) {
            if (n.status != Store.NOTIFY_DELETED && (r.flag("readAll") || ids.contains(n.id))) {
                n.status = status;
            }
        }
        return new JsonObject();
    }

    private void notificationRoutes() {
        post("/notify/list", r -> obj("updated", obj("lstNotify",
                items(r.me(), r.num("lastId"), (int) r.num("status"), r.num("limit")))));
        get("/notify/unread", r -> {
            JsonObject updated = new JsonObject();
            updated.addProperty("notifyMaxSize", unread(r.me()));
            return obj("updated", updated);
        });
        post("/notify/token", r -> {
            Store.User me = r.me();
            String token = r.str("tokenKey");
            // A device token reaches one user: whoever registered it last
            for (Store.User u : store.users.values()) {
                if (token != null && token.equals(u.fcmToken)) {
                    u.fcmToken = null;
                }
            }
            me.fcmToken = token;
            return new JsonObject();
        });
        post("/notify/read", r -> mark(r, Store.NOTIFY_READ));
        post("/social/read/notify", r -> mark(r, Store.NOTIFY_READ));
        post("/notify/delete", r -> mark(r, Store.NOTIFY_DELETED));
        get("/notify/inbox", r -> obj("updated", obj("userInbox", items(r.me(), 0, -1, 0))));
        post("/notify/inbox/count", r -> {
            JsonObject updated = new JsonObject();
            updated.addProperty("count", unread(r.me()));
            return obj("updated", updated);
        });
    }

    // ---- N. invite, feedback, analytics; Tenor ----------------------------------------------

    private void event(Req r, String name) {
        Store.Event e = new Store.Event();
        e.userId = r.user == null ? 0 : r.user.id;
        e.name = name;
        e.at = Store.now();
        store.events.add(e);
    }

    private void otherRoutes() {
        get("/get/storeurl", r -> {
            String referrer = URLEncoder.encode("user_id=" + r.me().id, "UTF-8");
            JsonObject o = new JsonObject();
            o.addProperty("storeUrl", store.storeUrl + (store.storeUrl.contains("?") ? "&" : "?")
                    + "referrer=" + referrer);
            o.add("updated", new JsonObject());
            return o;
        });
        post("/feedback/add", r -> {
            Store.Feedback f = new Store.Feedback();
            f.userId = r.user == null ? 0 : r.user.id;
            f.type = (int) r.num("type");
            f.content = r.str("content");
            f.contact = r.str("phone");
            if ((f.type != 1 && f.type != 2) || f.content == null || f.content.trim().isEmpty()) {
                throw error(1901, "Type and text are needed");
            }
            store.feedbacks.add(f);
            return ok();
        });
        for (final String name : new String[] {"open/app", "scroll", "invite"}) {
            get("/" + name, r -> {
                event(r, name);
                return new JsonObject();
            });
        }
        get("/tenor/search", r -> tenorPage(r, tenor.search(r.query.getOrDefault("q", ""))));
        get("/tenor/trending", r -> tenorPage(r, tenor.entries));
    }

    private JsonElement tenorPage(Req r, List<TenorCatalog.Entry> list) {
        String key = r.query.get("key");
        if (key == null || key.isEmpty()) {
            throw new ApiError(401, 401, "An API key is needed");
        }
        String limit = r.query.get("limit");
        return tenor.page(list, r.query.get("pos"), limit == null ? 20 : Integer.parseInt(limit),
                baseUrl + "tenor/media/");
    }
}
