// Stand-in for the app's HTTP server: answers the app's API on 127.0.0.1 from an in-memory Store.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Base64;
import java.util.UUID;

/**
 * A small working replacement for the app's server. Routes are the paths after /api/v2/ or
 * /api/v3/ (with or without ".json"), plus /api/api/get_qiniu_uptoken.json, any "*.html" page and
 * the band firmware files of Store.wristFirmwares (at their down_url's path).
 * Requests are form fields (query string and/or form body); every answer is a JSON object
 * {"status_code":20000,"status_message":"success", ...payload}, or a non-20000 code with a
 * status_message on a real error. Calls for the signed-in account carry the session key issued by
 * sign-in/sign-up as the form field (or header) terminal_user_session_key.
 */
public class StandInServer {

    public static final int OK = 20000;
    public static final int NO_SESSION = 40001;
    public static final int BAD_LOGIN = 40002;
    public static final int EMAIL_TAKEN = 40003;
    public static final int NOT_FOUND = 40004;
    public static final int MISSING = 40005;
    public static final int NOT_BOUND = 40006;
    public static final int BAD_CODE = 40007;
    public static final int NO_ROUTE = 40400;
    /** An outside host's refusal of a token or code, answered as HTTP 401. */
    public static final int UNAUTHORIZED = 40100;

    private static final String SESSION = "terminal_user_session_key";
    /** Form fields that are not profile data. */
    private static final Set<String> NOT_PROFILE = new HashSet<>(Arrays.asList(SESSION, "password",
            "old_password", "version", "device_version", "third_party", "third_openid", "id", "b_user_id"));

    public final Store store = new Store();
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();

    private StandInServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static StandInServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StandInServer server = new StandInServer(http);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void reset() {
        store.clear();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.url());
    }

    // ---------------------------------------------------------------- plumbing

    /** A refusal answered as {"status_code": code, "status_message": message}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its form fields (query + body) and session key. */
    final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        String session;
        /** HTTP method, Authorization header, and a redirect (Location) to answer with. */
        String method, auth, redirect;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        String need(String key) {
            String v = get(key);
            if (v.isEmpty()) throw new Fail(MISSING, key + " is missing");
            return v;
        }

        long num(String key, long fallback) {
            try {
                return get(key).isEmpty() ? fallback : (long) Double.parseDouble(get(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The signed-in account, from the session key. */
        Store.User account() {
            if (session == null || session.isEmpty()) throw new Fail(NO_SESSION, "session key missing");
            Store.User u = store.userBySession(session);
            if (u == null) throw new Fail(NO_SESSION, "unknown session");
            return u;
        }

        /** Profile fields of this request (everything but keys, passwords and ids). */
        Map<String, Object> profile() {
            Map<String, Object> out = new LinkedHashMap<>();
            p.forEach((k, v) -> {
                if (!NOT_PROFILE.contains(k)) out.put(k, Json.typed(v));
            });
            return out;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int httpStatus = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req();
            form(ex.getRequestURI().getRawQuery(), r.p);
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (contentType.contains("json") && text.trim().startsWith("{")) {
                ((Map<?, ?>) Json.parse(text)).forEach((k, v) ->
                        r.p.put(String.valueOf(k), v instanceof String ? (String) v : Json.write(v)));
            } else if (!text.isEmpty() && !contentType.contains("multipart")) {
                form(text, r.p);
            }
            r.method = ex.getRequestMethod();
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            if (contentType.contains("multipart")) multipart(text, r.p);
            r.session = r.p.containsKey(SESSION) ? r.p.get(SESSION) : ex.getRequestHeaders().getFirst(SESSION);
            byte[] file = firmwareFile(path);
            if (file != null) {
                ex.getResponseHeaders().set("Content-Type", "application/zip");
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file);
                }
                return;
            }
            if (path.endsWith(".html")) {
                type = "text/html; charset=utf-8";
                body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(path) + "</title></head>"
                        + "<body><h1>" + esc(path) + "</h1><p>" + esc(String.valueOf(ex.getRequestURI().getQuery()))
                        + "</p></body></html>";
            } else {
                String route = route(path);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("status_code", OK);
                out.put("status_message", "success");
                if (route == null) throw new Fail(NO_ROUTE, "no such endpoint: " + path);
                synchronized (store) {
                    dispatch(route, r, out);
                }
                body = Json.write(out);
                if (r.redirect != null) {
                    ex.getResponseHeaders().set("Location", r.redirect);
                    httpStatus = 302;
                }
            }
        } catch (Fail f) {
            if (f.code == NO_ROUTE) httpStatus = 404;
            if (f.code == UNAUTHORIZED) httpStatus = 401;
            body = error(f.code, f.getMessage());
        } catch (RuntimeException e) {
            httpStatus = 500;
            body = error(50000, String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The file of the band firmware whose down_url has this path, or null. */
    private byte[] firmwareFile(String path) {
        synchronized (store) {
            for (Map<String, Object> fw : store.wristFirmwares) {
                if (fw.get("file") instanceof byte[] && path.equals(java.net.URI.create(String.valueOf(fw.get("down_url"))).getPath())) {
                    return (byte[]) fw.get("file");
                }
            }
        }
        return null;
    }

    private static String error(int code, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status_code", code);
        out.put("status_message", message);
        return Json.write(out);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** "/api/v2/users/sign_in.json" -> "users/sign_in"; null when it is no API path. */
    static String route(String path) {
        if (path.equals("/api/api/get_qiniu_uptoken.json")) return "qiniu";
        if (path.matches("/oauth2/(authorize|token|revoke)")) return "fitbit" + path;
        if (path.startsWith("/1/user/") && path.indexOf('/', 8) > 0) {
            // Only the Fitbit profile and the two body log posts have cases in dispatch. A Fitbit
            // read such as /1/user/-/body/log/weight/date/{date}.json becomes
            // "fitbit/user/body/log/weight/date/..." and falls to the default branch, which
            // answers 404 with NO_ROUTE. The {id} segment is dropped here, so "-" and any explicit
            // user id are treated alike, and the user always comes from the bearer token.
            return "fitbit/user" + path.substring(path.indexOf('/', 8)).replace(".json", "");
        }
        if (path.equals("/qiniu/upload")) return "qiniu/upload";
        for (String prefix : new String[]{"/api/v2/", "/api/v3/"}) {
            if (path.startsWith(prefix)) {
                String rest = path.substring(prefix.length());
                return rest.endsWith(".json") ? rest.substring(0, rest.length() - 5) : rest;
            }
        }
        return null;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The parts of a multipart/form-data body, by name (a file part's content as text). */
    private static void multipart(String body, Map<String, String> into) {
        for (String part : body.split("\r\n--")) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String value = part.substring(head + 4);
            into.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
    }

    private static Set<Long> ids(String csv) {
        Set<Long> out = new HashSet<>();
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty()) out.add(Long.parseLong(s.trim()));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> objects(String json) {
        if (json == null || json.trim().isEmpty()) return new ArrayList<>();
        Object v = Json.parse(json);
        if (v instanceof Map) return new ArrayList<>(Collections.singletonList((Map<String, Object>) v));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<Object>) v) out.add((Map<String, Object>) o);
        return out;
    }

    /** Compares two dotted revisions ("1.10.2") part by part as numbers; a missing part counts 0. */
    private static int compareRevisions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? asLong(x[i].replaceAll("\\D", "")) : 0, i < y.length ? asLong(y[i].replaceAll("\\D", "")) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static long asLong(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        if (v == null || v.toString().isEmpty()) return 0;
        return (long) Double.parseDouble(v.toString());
    }

    // ---------------------------------------------------------------- answers

    private void dispatch(String route, Req r, Map<String, Object> out) {
        switch (route) {
            // ---- sign-in / sign-up / account
            case "users/sign_in": {
                Store.User u = store.userByEmail(r.need("email"));
                if (u == null || !u.isAccount() || u.password.isEmpty() || !u.password.equals(r.get("password"))) {
                    throw new Fail(BAD_LOGIN, "wrong email or password");
                }
                if (!r.get("area_code").isEmpty()) u.areaCode = r.get("area_code");
                login(u, out);
                return;
            }
            case "users/session_sign_in": {
                Store.User u = r.account();
                out.putAll(loginJson(u, r.session));
                return;
            }
            case "users/sign_up":
            case "third_accounts/sign_up_for_third_account": {
                String email = route.equals("users/sign_up") ? r.need("email") : r.get("email");
                if (store.userByEmail(email) != null) throw new Fail(EMAIL_TAKEN, "email already registered");
                Store.User u = newUser(0, r);
                u.password = r.get("password");
                u.email = email;
                u.areaCode = r.get("area_code");
                if (!r.get("third_party").isEmpty()) {
                    store.thirdAccounts.put(r.get("third_party") + ":" + r.get("third_openid"), u.id);
                }
                login(u, out);
                return;
            }
            case "users/second_user_sign_up": {
                Store.User acc = r.account();
                if (store.userByEmail(r.need("email")) != null) throw new Fail(EMAIL_TAKEN, "email already registered");
                Store.User u = r.get("b_user_id").isEmpty() ? null : member(acc, r.num("b_user_id", 0));
                if (u == null || u == acc) u = newUser(0, r);
                u.ownerId = 0;
                u.fields.putAll(r.profile());
                u.email = r.get("email");
                u.password = r.get("password");
                u.groups.add(acc.id);
                out.putAll(userJson(u));
                return;
            }
            case "users/create_user":
            case "users/create_baby": {
                Store.User acc = r.account();
                Store.User u = newUser(acc.id, r);
                if (route.equals("users/create_baby")) u.fields.put("category_type", 1);
                out.putAll(userJson(u));
                return;
            }
            case "users/update_user":
            case "users/reset_goal":
            case "users/reset_unit":
            case "users/update_user_setting": {
                Store.User acc = r.account();
                Store.User u = r.get("id").isEmpty() ? acc : member(acc, r.num("id", 0));
                u.fields.putAll(r.profile());
                out.putAll(userJson(u));
                return;
            }
            case "users/list_user": {
                Store.User acc = r.account();
                List<Object> local = new ArrayList<>();
                List<Object> remote = new ArrayList<>();
                for (Store.User u : store.users) {
                    if (u.ownerId == acc.id) local.add(userJson(u));
                    else if (u.groups.contains(acc.id)) remote.add(userJson(u));
                }
                out.put("password_present_flag", acc.password.isEmpty() ? 0 : 1);
                out.put("local_users", local);
                out.put("remote_users", remote);
                return;
            }
            case "users/delete_second_user": {
                Store.User acc = r.account();
                Store.User u = member(acc, r.num("id", 0));
                if (u == acc) throw new Fail(NOT_FOUND, "the account itself is no second user");
                if (u.ownerId == acc.id) store.users.remove(u);
                else u.groups.remove(acc.id);
                return;
            }
            case "users/delete_account": {
                Store.User acc = r.account();
                store.users.removeIf(u -> u == acc || u.ownerId == acc.id);
                store.users.forEach(u -> u.groups.remove(acc.id));
                store.sessions.values().removeIf(id -> id == acc.id);
                store.measurements.removeIf(m -> m.accountId == acc.id);
                store.devices.removeIf(d -> d.accountId == acc.id);
                store.pushTokens.values().removeIf(id -> id == acc.id);
                store.thirdAccounts.values().removeIf(id -> id == acc.id);
                return;
            }
            case "users/update_password": {
                Store.User acc = r.account();
                if (!acc.password.equals(r.get("old_password"))) throw new Fail(BAD_LOGIN, "wrong password");
                acc.password = r.need("password");
                return;
            }
            case "users/send_code": {
                String email = r.need("email");
                if (store.userByEmail(email) == null) throw new Fail(NOT_FOUND, "no account with this email");
                store.codes.put(email.toLowerCase(), String.format("%06d", random.nextInt(1_000_000)));
                return;
            }
            case "users/validate_code": {
                Store.User u = store.userByEmail(r.need("email"));
                String code = store.codes.get(r.get("email").toLowerCase());
                if (u == null || code == null || !code.equals(r.get("code"))) throw new Fail(BAD_CODE, "wrong code");
                out.put("id", u.id);
                return;
            }
            case "users/reset_password": {
                Store.User u = store.userByEmail(r.need("email"));
                if (u == null || (!r.get("id").isEmpty() && r.num("id", 0) != u.id)) {
                    throw new Fail(NOT_FOUND, "no such account");
                }
                u.password = r.need("password");
                store.codes.remove(r.get("email").toLowerCase());
                return;
            }
            case "users/validate_account": {
                Store.User u = store.userByEmail(r.need("email"));
                if (u == null) throw new Fail(NOT_FOUND, "no account with this email");
                for (Map.Entry<String, String> e : r.p.entrySet()) {
                    String k = e.getKey();
                    if (e.getValue().isEmpty() || k.equals(SESSION) || k.equals("email")) continue;
                    Object known = k.equals("password") ? u.password : u.fields.get(k);
                    if (known != null && !String.valueOf(known).equals(String.valueOf(Json.typed(e.getValue())))
                            && !String.valueOf(known).equals(e.getValue())) {
                        throw new Fail(BAD_LOGIN, k + " does not match");
                    }
                }
                out.put("id", u.id);
                out.put("email", u.email);
                return;
            }
            case "users/agree_or_not": {
                for (Map<String, Object> a : objects(r.need("agreements"))) {
                    store.agreements.add(a);
                    Store.User u = store.user(asLong(a.get("user_id")));
                    if (u != null) u.agreeFlag = (int) asLong(a.get("agree_flag"));
                }
                return;
            }
            case "users/request_user": {
                Store.User acc = r.account();
                Store.User target = store.userByEmail(r.need("login"));
                if (target == null || !target.isAccount()) throw new Fail(NOT_FOUND, "no account with this login");
                Map<String, Object> invite = new LinkedHashMap<>();
                invite.put("host_name", String.valueOf(acc.fields.getOrDefault("account_name", acc.email)));
                invite.put("operate_flag", 1);
                invite.put("relation_id", acc.id);
                invite.put("content", acc.email + " invites you to the family group");
                store.addMessage(target.id, invite);
                out.put("id", target.id);
                out.put("email", target.email);
                out.put("account_name", target.fields.getOrDefault("account_name", ""));
                out.put("avatar", target.fields.getOrDefault("avatar", ""));
                out.put("gender", target.fields.getOrDefault("gender", 0));
                return;
            }
            case "users/add_group_user": {
                Store.User acc = r.account();
                Store.Message m = message(acc, r.num("id", 0));
                int status = (int) r.num("status", 0);
                m.fields.put("operate_status", status);
                m.fields.put("view_flag", 1);
                if (status == 1 && asLong(m.fields.get("relation_id")) != 0) {
                    acc.groups.add(asLong(m.fields.get("relation_id")));
                }
                return;
            }
            case "commons/show_method":
                out.put("method", store.areaMethods.getOrDefault(r.get("area_code"), 0));
                return;

            // ---- third-party accounts
            case "third_accounts/sign_in_for_third_account": {
                Long id = store.thirdAccounts.get(r.need("third_party") + ":" + r.need("third_openid"));
                if (id == null || store.user(id) == null) throw new Fail(NOT_BOUND, "third account not bound");
                login(store.user(id), out);
                return;
            }
            case "third_accounts/check_email_present":
                out.put("email_present_flag", store.userByEmail(r.need("email")) != null ? 1 : 0);
                return;
            case "third_accounts/check_third_account_status": {
                boolean bound = store.thirdAccounts.containsKey(r.get("third_party") + ":" + r.get("third_openid"));
                out.put("allow_login_flag", bound ? 1 : 0);
                out.put("email_present_flag", store.userByEmail(r.get("email")) != null ? 1 : 0);
                return;
            }
            case "third_accounts/bind_email": {
                Store.User u = store.userByEmail(r.need("email"));
                if (u == null || !u.isAccount()) throw new Fail(NOT_FOUND, "no account with this email");
                if (!r.get("password").isEmpty() && !u.password.equals(r.get("password"))) {
                    throw new Fail(BAD_LOGIN, "wrong email or password");
                }
                store.thirdAccounts.put(r.need("third_party") + ":" + r.need("third_openid"), u.id);
                login(u, out);
                return;
            }
            case "third_accounts/bind_third_account":
                store.thirdAccounts.put(r.need("third_party") + ":" + r.need("third_openid"), r.account().id);
                return;
            case "third_accounts/unbind_third_account": {
                long id = r.account().id;
                String prefix = r.need("third_party") + ":";
                store.thirdAccounts.entrySet().removeIf(e -> e.getValue() == id && e.getKey().startsWith(prefix));
                return;
            }
            case "third_accounts/list_third_account": {
                long id = r.account().id;
                List<Object> list = new ArrayList<>();
                store.thirdAccounts.forEach((k, v) -> {
                    if (v == id) {
                        Map<String, Object> t = new LinkedHashMap<>();
                        t.put("third_party", k.substring(0, k.indexOf(':')));
                        t.put("third_openid", k.substring(k.indexOf(':') + 1));
                        list.add(t);
                    }
                });
                out.put("third_accounts", list);
                return;
            }

            // ---- messages and notices
            case "messages/list": {
                Store.User acc = r.account();
                long lastId = r.num("last_id", Long.MAX_VALUE);
                List<Object> page = new ArrayList<>();
                long last = r.num("last_id", 0);
                for (Store.Message m : messagesOf(acc)) {
                    if (m.id < lastId && page.size() < 20) {
                        page.add(messageJson(m));
                        last = m.id;
                    }
                }
                out.put("messages_ary", page);
                out.put("last_id", last);
                return;
            }
            case "messages/check_new_message": {
                Store.User acc = r.account();
                int unread = 0;
                for (Store.Message m : messagesOf(acc)) if (asLong(m.fields.get("view_flag")) == 0) unread++;
                out.put("new_message_flag", unread > 0 ? 1 : 0);
                out.put("count", unread);
                out.put("new_flag", unread > 0 ? 1 : 0);
                return;
            }
            case "messages/detail": {
                Map<String, Object> m = messageJson(message(r.account(), r.num("id", 0)));
                out.putAll(m);
                out.put("message", m);
                return;
            }
            case "messages/set_have_read": {
                Store.User acc = r.account();
                Set<Long> ids = ids(r.get("ids"));
                for (Store.Message m : messagesOf(acc)) if (ids.isEmpty() || ids.contains(m.id)) m.fields.put("view_flag", 1);
                return;
            }
            case "messages/multiple_delete": {
                Store.User acc = r.account();
                Set<Long> ids = ids(r.get("ids"));
                store.messages.removeIf(m -> m.accountId == acc.id && ids.contains(m.id));
                return;
            }
            case "notices/list_notice": {
                Store.User acc = r.account();
                long lastId = r.num("last_notice_id", Long.MAX_VALUE);
                long limit = r.num("limit", 20);
                List<Object> page = new ArrayList<>();
                for (Map<String, Object> n : noticesOf(acc)) {
                    if (asLong(n.get("id")) < lastId && page.size() < limit) page.add(n);
                }
                out.put("notices", page);
                return;
            }
            case "notices/delete_notice": {
                Store.User acc = r.account();
                for (long id : ids(r.get("ids"))) store.deletedNotices.add(acc.id + ":" + id);
                return;
            }
            case "notices/read_all_notice": {
                Store.User acc = r.account();
                for (Map<String, Object> n : store.notices) store.readNotices.add(acc.id + ":" + n.get("id"));
                return;
            }
            case "inboxes/check_new_inbox": {
                Store.User acc = r.account();
                int notices = 0;
                for (Map<String, Object> n : noticesOf(acc)) if (asLong(n.get("read_flag")) == 0) notices++;
                int messages = 0;
                for (Store.Message m : messagesOf(acc)) if (asLong(m.fields.get("view_flag")) == 0) messages++;
                out.put("new_notice_flag", notices > 0 ? 1 : 0);
                out.put("new_message_flag", messages > 0 ? 1 : 0);
                return;
            }

            // ---- measurements
            case "measurements/synchronize": {
                Store.User acc = r.account();
                long userId = member(acc, r.num("user_id", 0)).id;
                List<Object> synced = new ArrayList<>();
                for (Map<String, Object> f : objects(r.get("measurements"))) {
                    long owner = f.containsKey("b_user_id") ? asLong(f.get("b_user_id")) : userId;
                    if (owner != 0) member(acc, owner);
                    Store.Measurement m = null;
                    for (Store.Measurement old : store.measurementsOf(owner)) {
                        if (!old.deleted && asLong(old.fields.get("time_stamp")) == asLong(f.get("time_stamp"))) m = old;
                    }
                    if (m == null) {
                        m = new Store.Measurement();
                        m.serverId = store.nextId();
                        m.accountId = acc.id;
                        m.userId = owner;
                        m.createdAt = store.tick();
                        store.measurements.add(m);
                    }
                    m.fields.putAll(f);
                    m.changedAt = store.tick();
                    Map<String, Object> s = new LinkedHashMap<>();
                    s.put("server_id", m.serverId);
                    s.put("b_user_id", m.userId);
                    s.put("time_stamp", m.fields.get("time_stamp"));
                    synced.add(s);
                }
                changes(userId, r, out);
                out.put("synced_records", synced);
                return;
            }
            case "measurements/list": {
                Store.User acc = r.account();
                changes(member(acc, r.num("user_id", 0)).id, r, out);
                return;
            }
            case "measurements/delete_histories": {
                Store.User acc = r.account();
                Set<Long> ids = ids(r.get("ids"));
                for (Store.Measurement m : store.measurements) {
                    if (ids.contains(m.serverId) && !m.deleted && owns(acc, m)) {
                        m.deleted = true;
                        m.changedAt = store.tick();
                    }
                }
                return;
            }
            case "measurements/get_invalid_data": {
                Store.User acc = r.account();
                List<Object> list = new ArrayList<>();
                for (Store.Measurement m : store.measurements) {
                    if (m.accountId == acc.id && m.userId == 0 && !m.deleted) list.add(measurementJson(m));
                }
                out.put("measurements", list);
                return;
            }
            case "measurements/assign_invalid_data": {
                Store.User acc = r.account();
                long userId = member(acc, r.num("assign_user_id", 0)).id;
                Set<Long> ids = ids(r.need("ids"));
                for (Store.Measurement m : store.measurements) {
                    if (ids.contains(m.serverId) && m.accountId == acc.id && m.userId == 0 && !m.deleted) {
                        m.userId = userId;
                        m.fields.put("b_user_id", userId);
                        m.changedAt = store.tick();
                    }
                }
                return;
            }
            case "measurements/delete_invalid_data": {
                Store.User acc = r.account();
                Set<Long> ids = ids(r.need("ids"));
                for (Store.Measurement m : store.measurements) {
                    if (ids.contains(m.serverId) && m.accountId == acc.id && m.userId == 0 && !m.deleted) {
                        m.deleted = true;
                        m.changedAt = store.tick();
                    }
                }
                return;
            }

            // ---- devices, catalogue, banners, deals
            case "device_binds/bind_device": {
                Store.User acc = r.account();
                String mac = r.need("mac");
                store.devices.removeIf(d -> d.accountId == acc.id && d.mac.equalsIgnoreCase(mac));
                Store.Device d = new Store.Device();
                d.id = store.nextId();
                d.accountId = acc.id;
                d.mac = mac;
                r.p.forEach((k, v) -> {
                    if (!k.equals(SESSION)) d.fields.put(k, Json.typed(v));
                });
                store.devices.add(d);
                out.put("device_binds_ary", Collections.singletonList(deviceJson(d)));
                return;
            }
            case "device_binds/delete_device": {
                Store.User acc = r.account();
                String mac = r.need("mac");
                if (!store.devices.removeIf(d -> d.accountId == acc.id && d.mac.equalsIgnoreCase(mac))) {
                    throw new Fail(NOT_FOUND, "device not bound");
                }
                return;
            }
            case "devices/list_lastest_model": {
                List<Map<String, Object>> wanted = objects(r.get("internal_model_json"));
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> model : store.deviceModels) {
                    boolean match = wanted.isEmpty();
                    for (Map<String, Object> w : wanted) {
                        match |= String.valueOf(w.get("internal_model")).equalsIgnoreCase(String.valueOf(model.get("internal_model")))
                                && (!w.containsKey("device_type") || !model.containsKey("device_type")
                                    || asLong(w.get("device_type")) == asLong(model.get("device_type")))
                                && asLong(model.get("updated_stamp")) > asLong(w.get("updated_stamp"));
                    }
                    if (match) list.add(model);
                }
                out.put("device_model_ary", list);
                return;
            }
            case "banners/list_banner_for_brand": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> b : store.banners) {
                    if (r.get("brand_name").isEmpty() || r.get("brand_name").equals(b.get("brand_name"))) list.add(b);
                }
                out.put("banners", list);
                return;
            }
            case "deals/show_brand_deal":
                out.put("deal_status", store.brandDeals.getOrDefault(r.get("brand_name"), 0));
                return;

            // ---- Wi-Fi scale users and keys
            case "scale_users/create_scale_user":
            case "scale_users/update_scale_user": {
                Store.User acc = r.account();
                List<Object> saved = new ArrayList<>();
                for (Map<String, Object> f : objects(r.need("scale_users"))) {
                    Map<String, Object> su = findScaleUser(acc, f);
                    if (su == null) {
                        su = new LinkedHashMap<>();
                        su.put("scale_user_id", store.nextId());
                        su.put("account_id", acc.id);
                        su.put("created_at", store.tick() / 1000);
                        store.scaleUsers.add(su);
                    }
                    su.putAll(f);
                    String mac = String.valueOf(su.get("mac"));
                    su.putIfAbsent("index", scaleUsersOn(acc, mac).size());
                    su.putIfAbsent("key", store.scaleKeys.getOrDefault(mac + ":" + su.get("user_id"), 0));
                    saved.add(su);
                }
                out.put("scale_users", saved);
                return;
            }
            case "scale_users/delete_scale_user": {
                Store.User acc = r.account();
                String mac = r.need("mac");
                Set<Long> ids = ids(r.need("scale_user_ids"));
                for (List<Map<String, Object>> list : Arrays.asList(store.scaleUsers, store.scaleUsersToDelete)) {
                    list.removeIf(su -> asLong(su.get("account_id")) == acc.id && mac.equalsIgnoreCase(String.valueOf(su.get("mac")))
                            && ids.contains(asLong(su.get("scale_user_id"))));
                }
                return;
            }
            case "scale_users/list_scale_user":
                out.put("scale_users", scaleUsersOn(r.account(), null));
                return;
            case "scale_users/list_scale_user_with_detail": {
                Store.User acc = r.account();
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> su : scaleUsersOn(acc, r.need("mac"))) {
                    Map<String, Object> detail = new LinkedHashMap<>(su);
                    Store.User u = store.user(asLong(su.get("user_id")));
                    if (u != null) {
                        detail.put("user", userJson(u));
                        // the user as the scale's users screen shows it
                        detail.put("username", u.fields.getOrDefault("account_name", u.fields.getOrDefault("nick_name", "")));
                        detail.put("gender", u.fields.getOrDefault("gender", 0));
                        detail.put("avatar", u.fields.getOrDefault("avatar", ""));
                    }
                    list.add(detail);
                }
                out.put("mac", r.get("mac"));
                out.put("scale_users", list);
                return;
            }
            case "scale_users/list_need_delete_user": {
                Store.User acc = r.account();
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> su : store.scaleUsersToDelete) {
                    if (asLong(su.get("account_id")) == acc.id && r.need("mac").equalsIgnoreCase(String.valueOf(su.get("mac")))) list.add(su);
                }
                out.put("scale_users", list);
                return;
            }
            case "scale_users/apply_key": {
                Store.User acc = r.account();
                String slot = r.need("mac") + ":" + member(acc, r.num("user_id", 0)).id;
                Integer key = store.scaleKeys.get(slot);
                if (key == null) {
                    key = 1 + random.nextInt(9999);
                    store.scaleKeys.put(slot, key);
                }
                out.put("key", key);
                return;
            }
            case "scale_users/unbind_scale_user": {
                Store.User acc = r.account();
                String mac = r.need("mac");
                String userId = r.need("user_id");
                for (Iterator<Map<String, Object>> it = store.scaleUsers.iterator(); it.hasNext(); ) {
                    Map<String, Object> su = it.next();
                    if (asLong(su.get("account_id")) == acc.id && mac.equalsIgnoreCase(String.valueOf(su.get("mac")))
                            && userId.equals(String.valueOf(su.get("user_id")))) {
                        it.remove();
                        store.scaleUsersToDelete.add(su);
                    }
                }
                return;
            }
            case "scales/apply_network_info": {
                r.account();
                Map<String, Object> scale = store.scales.computeIfAbsent(r.need("mac"), k -> new LinkedHashMap<>());
                scale.putAll(r.profile());
                out.putAll(scale);
                return;
            }
            case "scales/upload_measurement": {
                // a Wi-Fi scale's weighing, for the user in the slot (index) it names, whose key matches
                Map<String, Object> slot = null;
                for (Map<String, Object> su : store.scaleUsers) {
                    if (r.need("mac").equalsIgnoreCase(String.valueOf(su.get("mac"))) && asLong(su.get("index")) == r.num("index", -1)
                            && asLong(su.get("key")) == r.num("key", -1)) slot = su;
                }
                if (slot == null) throw new Fail(NOT_FOUND, "no user in this slot of the scale");
                Store.Measurement m = new Store.Measurement();
                m.serverId = store.nextId();
                m.accountId = asLong(slot.get("account_id"));
                m.userId = asLong(slot.get("user_id"));
                m.createdAt = m.changedAt = store.tick();
                r.p.forEach((k, v) -> {
                    if (!k.equals("index") && !k.equals("key")) m.fields.put(k, Json.typed(v));
                });
                m.fields.put("b_user_id", m.userId);
                store.measurements.add(m);
                out.put("server_id", m.serverId);
                return;
            }
            case "scales/update_secret_key": {
                r.account();
                for (Map<String, Object> f : objects(r.need("scales"))) {
                    store.scales.computeIfAbsent(String.valueOf(f.get("mac")), k -> new LinkedHashMap<>()).putAll(f);
                }
                return;
            }

            // ---- girths and girth goals
            case "girths/create_girth": {
                Store.User acc = r.account();
                List<Object> girthIds = new ArrayList<>();
                for (Map<String, Object> f : objects(r.need("girths"))) {
                    member(acc, asLong(f.get("user_id")));
                    Map<String, Object> g = new LinkedHashMap<>(f);
                    g.put("girth_id", store.nextId());
                    g.put("changed_at", store.tick());
                    g.put("deleted", false);
                    store.girths.add(g);
                    girthIds.add(g.get("girth_id"));
                }
                out.put("girth_ids", girthIds);
                return;
            }
            case "girths/delete_girth": {
                r.account();
                Set<Long> ids = ids(r.need("girth_ids"));
                for (Map<String, Object> g : store.girths) {
                    if (ids.contains(asLong(g.get("girth_id")))) {
                        g.put("deleted", true);
                        g.put("changed_at", store.tick());
                    }
                }
                return;
            }
            case "girths/list_girth": {
                long userId = member(r.account(), r.num("user_id", 0)).id;
                long lastAt = r.num("last_updated_at", 0);
                List<Object> girths = new ArrayList<>();
                List<Object> deleted = new ArrayList<>();
                for (Map<String, Object> g : store.girths) {
                    if (asLong(g.get("user_id")) != userId || asLong(g.get("changed_at")) <= lastAt) continue;
                    if (Boolean.TRUE.equals(g.get("deleted"))) {
                        deleted.add(g.get("girth_id"));
                    } else {
                        Map<String, Object> copy = new LinkedHashMap<>(g);
                        copy.remove("changed_at");
                        copy.remove("deleted");
                        girths.add(copy);
                    }
                }
                out.put("girths", girths);
                out.put("deleted_girth_ids", deleted);
                out.put("last_updated_at", store.tick());
                return;
            }
            case "girth_goals/setup_girth_goal":
            case "girth_goals/finish_girth_goal": {
                Store.User acc = r.account();
                for (Map<String, Object> f : objects(r.need("girth_goals"))) {
                    member(acc, asLong(f.get("user_id")));
                    Map<String, Object> goal = null;
                    for (Map<String, Object> old : store.girthGoals) {
                        if (asLong(old.get("user_id")) == asLong(f.get("user_id"))
                                && String.valueOf(old.get("girth_type")).equals(String.valueOf(f.get("girth_type")))) goal = old;
                    }
                    if (goal == null) {
                        goal = new LinkedHashMap<>();
                        goal.put("girth_goal_id", store.nextId());
                        store.girthGoals.add(goal);
                    }
                    goal.putAll(f);
                }
                return;
            }
            case "girth_goals/list_girth_goal": {
                long userId = member(r.account(), r.num("user_id", 0)).id;
                List<Object> goals = new ArrayList<>();
                for (Map<String, Object> goal : store.girthGoals) {
                    if (asLong(goal.get("user_id")) == userId) goals.add(goal);
                }
                out.put("girth_goals", goals);
                return;
            }

            // ---- push, uploads, logs, feedback
            case "fcm_tokens/register_fcm_token":
                store.pushTokens.put(r.need("token"), r.account().id);
                return;
            case "fcm_tokens/delete_fcm_token":
                store.pushTokens.remove(r.need("token"));
                return;
            case "users/reset_locale":
                r.account().fields.put("locale", r.get("locale"));
                return;
            case "users/validate_user_column": {
                if (store.userByEmail(r.get("email")) != null) throw new Fail(EMAIL_TAKEN, "email already registered");
                for (Store.User u : store.users) {
                    if (u.isAccount() && !r.get("account_name").isEmpty() && r.get("account_name").equals(u.fields.get("account_name"))) {
                        throw new Fail(EMAIL_TAKEN, "account name already taken");
                    }
                }
                return;
            }
            case "user/home/privacy_policy":
                return;
            case "devices/get_model": {
                String mac = r.need("mac");
                Store.User acc = r.session == null ? null : store.userBySession(r.session);
                Store.Device found = null;
                for (Store.Device d : store.devices) {
                    if (d.mac.equalsIgnoreCase(mac) && (acc == null || d.accountId == acc.id)) found = d;
                }
                if (found == null) throw new Fail(NOT_FOUND, "device not bound");
                out.putAll(deviceJson(found));
                for (Map<String, Object> model : store.deviceModels) {
                    if (String.valueOf(model.get("internal_model")).equals(String.valueOf(found.fields.get("internal_model")))) {
                        out.put("device_model", model);
                    }
                }
                return;
            }
            case "feedbacks":
            case "feedbacks/user_feedback": {
                Store.User acc = r.session == null ? null : store.userBySession(r.session);
                Map<String, Object> f = r.profile();
                f.put("id", store.nextId());
                f.put("account_id", acc == null ? 0 : acc.id);
                f.putIfAbsent("email", acc == null ? "" : acc.email);
                f.put("created_timestamp", store.tick() / 1000);
                f.put("file_host", url() + "/");
                store.feedbacks.add(f);
                out.put("id", f.get("id"));
                return;
            }
            case "feedbacks/list": {
                Store.User acc = r.account();
                long before = r.num("last_timestamp", Long.MAX_VALUE);
                List<Object> list = new ArrayList<>();
                for (int i = store.feedbacks.size() - 1; i >= 0; i--) {
                    Map<String, Object> f = store.feedbacks.get(i);
                    if (asLong(f.get("account_id")) == acc.id && asLong(f.get("created_timestamp")) < before) list.add(f);
                }
                out.put("previous_ary", list);
                return;
            }
            case "bluetooth_logs/create_bluetooth_log": {
                Map<String, Object> log = r.profile();
                log.put("bluetooth_log_id", store.nextId());
                store.bluetoothLogs.add(log);
                out.put("bluetooth_log_id", log.get("bluetooth_log_id"));
                return;
            }
            case "commons/save_errors":
                store.errorReports.add(r.profile());
                return;
            case "apps/check_app_revision": {
                // the newest stored revision, if it is above the one the app has (its app_revision)
                Map<String, Object> newest = null;
                for (Map<String, Object> rev : store.appRevisions) {
                    if (compareRevisions(String.valueOf(rev.get("app_revision")), r.get("app_revision")) <= 0) continue;
                    if (newest == null || asLong(rev.get("updated_stamp")) >= asLong(newest.get("updated_stamp"))) newest = rev;
                }
                if (newest != null) out.putAll(newest);
                return;
            }

            // ---- mall
            case "products/list_product_type": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> t : store.productTypes) {
                    if (matches(t, "locale", r.get("locale"))) list.add(t);
                }
                out.put("product_types_ary", list);
                return;
            }
            case "products/list_product": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> p : store.products) {
                    if (matches(p, "area_code", r.get("area_code")) && (r.get("product_type_id").isEmpty()
                            || asLong(p.get("product_type_id")) == r.num("product_type_id", 0))) {
                        list.add(productJson(p));
                    }
                }
                out.put("products_ary", list);
                return;
            }
            case "fabius_products/list_fabius_product":
            case "fabius_products/check_fabius_product": {
                List<Object> list = new ArrayList<>();
                long newest = 0;
                for (Map<String, Object> p : store.products) {
                    if (matches(p, "area_code", r.get("area_code"))) {
                        list.add(productJson(p));
                        newest = Math.max(newest, asLong(p.get("id")));
                    }
                }
                out.put("product_id", newest);
                out.put("products_ary", list);
                return;
            }
            case "fabius_products/click_fabius_product": {
                Map<String, Object> click = r.profile();
                click.put("product_id", r.need("product_id"));
                store.productClicks.add(click);
                return;
            }
            case "qiniu": {
                // In Qiniu's form (access key, signature, URL-safe Base64 of the put policy), which its SDK parses.
                String policy = "{\"scope\":\"app-logs\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
                // Qiniu builds an upload token's middle part as an HMAC-SHA1 signature of the
                // encoded put policy, made with the account's secret key. Here it is a random hex
                // string and the access key is a fixed word, so no real Qiniu host would accept
                // these tokens. The scope is also fixed at "app-logs" whatever bucket the app asks
                // for.
                String token = "standin:" + UUID.randomUUID().toString().replace("-", "") + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                store.uploadTokens.add(token);
                out.put("uptoken", token);
                return;
            }
            // ---- health: Fitbit's OAuth (/oauth2/...) and Web API (/1/user/{id}/...), see route()
            case "fitbit/oauth2/authorize": {
                // Fitbit first shows its sign-in and consent page and only then redirects. This
                // stub redirects at once with a fresh code. It ignores client_id, scope and any
                // PKCE code_challenge. OAuth 2.0 requires the redirect to carry the request's
                // state parameter back unchanged, but this redirect adds only code, so an app that
                // checks state will see it missing.
                String redirect = r.need("redirect_uri");
                String code = UUID.randomUUID().toString().replace("-", "");
                store.fitbitCodes.put(code, "FB" + store.nextId());
                r.redirect = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
                return;
            }
            case "fitbit/oauth2/token": {
                // Fitbit's token endpoint authenticates the client, with a Basic Authorization
                // header or client_id plus a PKCE code_verifier, and checks redirect_uri against
                // the authorize step. This stub checks none of these: any code issued by the
                // authorize route is accepted exactly once, because remove() consumes it. Each
                // refresh token is also used up on refresh. On a bad code or refresh token, the
                // OAuth 2.0 standard answers HTTP 400 with an "error" field. This stub answers 401
                // with status_code and status_message instead.
                String user = "refresh_token".equals(r.get("grant_type"))
                        ? store.fitbitRefreshTokens.remove(r.need("refresh_token"))
                        : store.fitbitCodes.remove(r.need("code"));
                if (user == null) throw new Fail(UNAUTHORIZED, "invalid_grant");
                String access = UUID.randomUUID().toString().replace("-", "");
                String refresh = UUID.randomUUID().toString().replace("-", "");
                store.fitbitAccessTokens.put(access, user);
                store.fitbitRefreshTokens.put(refresh, user);
                out.put("access_token", access);
                out.put("refresh_token", refresh);
                // The answer announces an eight-hour lifetime, but fitbitUser never checks a
                // token's age. Here an access token stays valid until it is revoked, while a
                // Fitbit access token stops working after expires_in seconds.
                out.put("expires_in", 28800);
                out.put("token_type", "Bearer");
                out.put("user_id", user);
                // Fitbit reports the scopes the user granted at the authorize step. This stub
                // echoes whatever scope field the token request itself carried, which is empty
                // when the request sends none.
                out.put("scope", r.get("scope"));
                return;
            }
            // A token that matches neither map is ignored and still answers success. When one does
            // match, every access and refresh token of that Fitbit user is dropped, not only the
            // token that was sent.
            case "fitbit/oauth2/revoke": {
                String user = store.fitbitAccessTokens.get(r.need("token"));
                if (user == null) user = store.fitbitRefreshTokens.get(r.get("token"));
                if (user != null) {
                    store.fitbitAccessTokens.values().removeIf(user::equals);
                    store.fitbitRefreshTokens.values().removeIf(user::equals);
                }
                return;
            }
            case "fitbit/user/profile": {
                // A POST merges every form field (except the NOT_PROFILE ones) into the stored
                // profile as sent, with no check on names or values. A GET answers only what
                // earlier posts stored, plus METRIC units when none were set. Fitbit answers a
                // full profile of its own fields.
                Map<String, Object> profile = store.fitbitProfiles.computeIfAbsent(fitbitUser(r), k -> new LinkedHashMap<>());
                if ("POST".equals(r.method)) profile.putAll(r.profile());
                Map<String, Object> user = new LinkedHashMap<>(profile);
                user.putIfAbsent("weightUnit", "METRIC");
                user.putIfAbsent("heightUnit", "METRIC");
                out.put("user", user);
                return;
            }
            case "fitbit/user/body/log/weight":
            case "fitbit/user/body/log/fat": {
                // Fitbit requires weight (or fat) and date on these posts and works out fields
                // such as bmi itself. This stub stores whatever form fields came, with no required
                // field. It adds only logId and a user_id field that is not part of Fitbit's
                // answer. The same happens for a GET, so a read here also adds an entry.
                Map<String, Object> entry = r.profile();
                entry.put("logId", store.nextId());
                entry.put("user_id", fitbitUser(r));
                boolean fat = route.endsWith("fat");
                (fat ? store.fitbitFatLogs : store.fitbitWeightLogs).add(entry);
                out.put(fat ? "fatLog" : "weightLog", entry);
                return;
            }
            // ---- baby
            case "growth_records/save_growth_record": {
                r.account();
                List<Object> saved = new ArrayList<>();
                for (Map<String, Object> f : objects(r.need("growth_records"))) {
                    saved.add(growthJson(store.addGrowthRecord(f)));
                }
                out.put("growth_records", saved);
                return;
            }
            case "growth_records/list_growth_record": {
                r.account();
                long userId = r.num("user_id", 0);
                long lastAt = r.num("last_updated_at", 0);
                List<Map<String, Object>> changed = new ArrayList<>();
                for (Map<String, Object> g : store.growthRecords) {
                    if (asLong(g.get("user_id")) == userId && asLong(g.get("changed_at")) > lastAt) changed.add(g);
                }
                changed.sort((a, b) -> Long.compare(asLong(a.get("changed_at")), asLong(b.get("changed_at"))));
                boolean last = changed.size() <= store.growthRecordBatch;
                List<Map<String, Object>> batch = last ? changed : changed.subList(0, store.growthRecordBatch);
                List<Object> records = new ArrayList<>();
                List<Object> deleted = new ArrayList<>();
                for (Map<String, Object> g : batch) {
                    if (Boolean.TRUE.equals(g.get("deleted"))) deleted.add(g.get("growth_record_id"));
                    else records.add(growthJson(g));
                }
                out.put("growth_records", records);
                out.put("deleted_growth_record_ids", deleted);
                out.put("last_updated_at", batch.isEmpty() ? lastAt : asLong(batch.get(batch.size() - 1).get("changed_at")));
                out.put("finish_flag", last ? 1 : 0);
                return;
            }
            case "growth_records/delete_growth_record": {
                r.account();
                Set<Long> ids = ids(r.need("ids"));
                for (Map<String, Object> g : store.growthRecords) {
                    if (ids.contains(asLong(g.get("growth_record_id")))) {
                        g.put("deleted", true);
                        g.put("changed_at", store.tick());
                    }
                }
                return;
            }
            case "growth_records/dump_growth_record": {
                r.account();
                long userId = r.num("user_id", 0);
                for (Map<String, Object> g : store.growthRecords) {
                    if (asLong(g.get("user_id")) == userId && !Boolean.TRUE.equals(g.get("deleted"))) {
                        g.put("deleted", true);
                        g.put("changed_at", store.tick());
                    }
                }
                return;
            }
            // ---- wrist
            case "wristbands/save_wristband": {
                String userId = r.need("b_user_id");
                List<Long> ids = new ArrayList<>();
                for (Object o : (List<?>) Json.parse(r.need("wristband_json"))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> day = new LinkedHashMap<>((Map<String, Object>) o);
                    // one row a user and day: a day sent again replaces its row and keeps its id
                    int kept = -1;
                    for (int i = 0; i < store.wristbandDays.size(); i++) {
                        Map<String, Object> old = store.wristbandDays.get(i);
                        if (userId.equals(String.valueOf(old.get("b_user_id")))
                                && asLong(old.get("day_time_stamp")) == asLong(day.get("day_time_stamp"))) kept = i;
                    }
                    long id = kept < 0 ? store.nextId() : asLong(store.wristbandDays.get(kept).get("server_row_id"));
                    day.put("server_row_id", id);
                    if (kept < 0) store.wristbandDays.add(day); else store.wristbandDays.set(kept, day);
                    ids.add(id);
                }
                out.put("data", Collections.singletonMap("ids", ids));
                return;
            }
            case "wristbands/list_wristband": {
                String userId = r.need("b_user_id");
                long begin = r.num("search_begin_at", Long.MIN_VALUE);
                long end = r.num("search_end_at", Long.MAX_VALUE);
                List<Object> days = new ArrayList<>();
                for (Map<String, Object> day : store.wristbandDays) {
                    long t = asLong(day.get("day_time_stamp"));
                    if (userId.equals(String.valueOf(day.get("b_user_id"))) && t >= begin && t <= end) days.add(day);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("wristbands", days);
                data.put("end_time", System.currentTimeMillis() / 1000);
                out.put("data", data);
                return;
            }
            case "wristbands/check_wristband_version": {
                String model = r.need("internal_model");
                long revision = r.num("revision", 0);
                Map<String, Object> newest = null;
                for (Map<String, Object> fw : store.wristFirmwares) {
                    long version = asLong(fw.get("version"));
                    if (model.equals(fw.get("internal_model")) && version > revision
                            && (newest == null || version > asLong(newest.get("version")))) newest = fw;
                }
                Map<String, Object> data = new LinkedHashMap<>();
                if (newest != null) {
                    Map<String, Object> upgrade = new LinkedHashMap<>();
                    upgrade.put("version", newest.get("version"));
                    upgrade.put("down_url", newest.get("down_url"));
                    data.put("wristband_upgrade", upgrade);
                }
                out.put("data", data);
                return;
            }
            // ---- mine
            case "qiniu/upload": {
                // Qiniu's form upload (the Bluetooth log): the token must be one handed out; the file is kept under its key.
                if (!store.uploadTokens.contains(r.need("token"))) throw new Fail(BAD_CODE, "bad upload token");
                // Qiniu checks an upload token's signature and refuses it once its deadline has
                // passed. This stub only checks that the token was handed out by the "qiniu"
                // route, so the policy's deadline is never enforced. The file part reaches here as
                // text decoded as UTF-8, so bytes that are not valid UTF-8 do not survive, while
                // Qiniu keeps the bytes as sent. The answer is also wrapped in status_code and
                // status_message, where Qiniu answers with the file's hash and key.
                store.uploadedFiles.put(r.need("key"), r.get("file"));
                out.put("key", r.get("key"));
                return;
            }
            default:
                throw new Fail(NO_ROUTE, "no such endpoint: " + route);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A kept growth record as the app reads it (without the server's change stamp and mark). */
    private static Map<String, Object> growthJson(Map<String, Object> g) {
        Map<String, Object> copy = new LinkedHashMap<>(g);
        copy.remove("changed_at");
        copy.remove("deleted");
        return copy;
    }

    /** True when the item has no such field, the request gave none, or both agree. */
    private static boolean matches(Map<String, Object> item, String key, String wanted) {
        return wanted.isEmpty() || !item.containsKey(key) || wanted.equalsIgnoreCase(String.valueOf(item.get(key)));
    }

    private static Map<String, Object> productJson(Map<String, Object> p) {
        Map<String, Object> j = new LinkedHashMap<>(p);
        j.putIfAbsent("product_id", p.get("id"));
        return j;
    }

    private Store.User newUser(long ownerId, Req r) {
        Store.User u = new Store.User();
        u.id = store.nextId();
        u.ownerId = ownerId;
        u.fields.putAll(r.profile());
        store.users.add(u);
        return u;
    }

    /** Issues a new session for the account and answers the sign-in payload. */
    private void login(Store.User u, Map<String, Object> out) {
        String key = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(key, u.id);
        out.putAll(loginJson(u, key));
    }

    private Map<String, Object> loginJson(Store.User u, String key) {
        Map<String, Object> m = userJson(u);
        m.put(SESSION, key);
        m.put("agree_flag", u.agreeFlag);
        m.put("area_code", u.areaCode);
        if (store.areaMethods.containsKey(u.areaCode)) m.put("method", store.areaMethods.get(u.areaCode));
        List<Object> binds = new ArrayList<>();
        for (Store.Device d : store.devicesOf(u.id)) binds.add(deviceJson(d));
        m.put("device_binds_ary", binds);
        return m;
    }

    private static Map<String, Object> userJson(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>(u.fields);
        m.put("id", u.id);
        if (u.email != null) m.put("email", u.email);
        m.putIfAbsent("category_type", 0);
        return m;
    }

    /** The account itself or a user it manages (own member, or one in its group). */
    private Store.User member(Store.User acc, long id) {
        Store.User u = store.user(id);
        if (u == null || !(u == acc || u.ownerId == acc.id || u.groups.contains(acc.id))) {
            throw new Fail(NOT_FOUND, "no such user: " + id);
        }
        return u;
    }

    private boolean owns(Store.User acc, Store.Measurement m) {
        if (m.accountId == acc.id) return true;
        try {
            member(acc, m.userId);
            return true;
        } catch (Fail f) {
            return false;
        }
    }

    /**
     * Measurement changes of one user, as the app's sync reads them: without last_at every live
     * record (older than previous_created_at when given); with last_at what was created
     * (records), changed (updated_records) or deleted (deleted_ids) after it.
     */
    private void changes(long userId, Req r, Map<String, Object> out) {
        Long lastAt = r.get("last_at").isEmpty() ? null : r.num("last_at", 0);
        long previous = r.num("previous_created_at", Long.MAX_VALUE);
        List<Object> records = new ArrayList<>();
        List<Object> updated = new ArrayList<>();
        List<Object> deleted = new ArrayList<>();
        long oldest = 0;
        for (Store.Measurement m : store.measurementsOf(userId)) {
            boolean created;
            if (lastAt == null) {
                if (m.deleted || m.createdAt > previous) continue;
                created = true;
            } else {
                if (m.changedAt <= lastAt) continue;
                if (m.deleted) {
                    deleted.add(m.serverId);
                    continue;
                }
                created = m.createdAt > lastAt;
            }
            (created ? records : updated).add(measurementJson(m));
            if (created) oldest = oldest == 0 ? m.createdAt : Math.min(oldest, m.createdAt);
        }
        out.put("records", records);
        out.put("updated_records", updated);
        out.put("deleted_ids", deleted);
        out.put("last_at", store.tick());
        out.put("previous_at", oldest);
        out.put("flag", 0);
    }

    private static Map<String, Object> measurementJson(Store.Measurement m) {
        Map<String, Object> j = new LinkedHashMap<>(m.fields);
        j.put("server_id", m.serverId);
        j.put("b_user_id", m.userId);
        return j;
    }

    private static Map<String, Object> deviceJson(Store.Device d) {
        Map<String, Object> j = new LinkedHashMap<>(d.fields);
        j.put("mac", d.mac);
        return j;
    }

    private List<Store.Message> messagesOf(Store.User acc) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message m : store.messages) if (m.accountId == acc.id) list.add(m);
        list.sort(Comparator.comparingLong((Store.Message m) -> m.id).reversed());
        return list;
    }

    private Store.Message message(Store.User acc, long id) {
        for (Store.Message m : store.messages) if (m.id == id && m.accountId == acc.id) return m;
        throw new Fail(NOT_FOUND, "no such message: " + id);
    }

    private static Map<String, Object> messageJson(Store.Message m) {
        Map<String, Object> j = new LinkedHashMap<>(m.fields);
        j.put("id", m.id);
        return j;
    }

    /** Notices not deleted by the account, newest first, each with its read_flag. */
    private List<Map<String, Object>> noticesOf(Store.User acc) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> n : store.notices) {
            if (store.deletedNotices.contains(acc.id + ":" + n.get("id"))) continue;
            Map<String, Object> j = new LinkedHashMap<>(n);
            j.put("read_flag", store.readNotices.contains(acc.id + ":" + n.get("id")) ? 1 : 0);
            list.add(j);
        }
        list.sort(Comparator.comparingLong((Map<String, Object> n) -> asLong(n.get("id"))).reversed());
        return list;
    }

    private List<Map<String, Object>> scaleUsersOn(Store.User acc, String mac) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> su : store.scaleUsers) {
            if (asLong(su.get("account_id")) == acc.id && (mac == null || mac.equalsIgnoreCase(String.valueOf(su.get("mac"))))) {
                list.add(su);
            }
        }
        return list;
    }

    private Map<String, Object> findScaleUser(Store.User acc, Map<String, Object> f) {
        for (Map<String, Object> su : scaleUsersOn(acc, null)) {
            boolean sameId = f.containsKey("scale_user_id") && asLong(f.get("scale_user_id")) == asLong(su.get("scale_user_id"));
            boolean sameSlot = String.valueOf(f.get("mac")).equalsIgnoreCase(String.valueOf(su.get("mac")))
                    && String.valueOf(f.get("user_id")).equals(String.valueOf(su.get("user_id")));
            if (sameId || sameSlot) return su;
        }
        return null;
    }

    // ---- health

    /** The Fitbit user of the request's bearer token. */
    private String fitbitUser(Req r) {
        // Only a header beginning exactly "Bearer " has that prefix stripped, and any other
        // Authorization value is looked up whole. Fitbit answers a bad token with 401 and a body
        // holding an "errors" array with errorType "invalid_token". This stub puts that word in
        // status_message under UNAUTHORIZED instead.
        String token = r.auth == null ? "" : r.auth.replaceFirst("^Bearer ", "");
        String user = store.fitbitAccessTokens.get(token);
        if (user == null) throw new Fail(UNAUTHORIZED, "invalid_token");
        return user;
    }
}
