// Stand-in for the mail provider's backend (not the provider's code): a local HTTP server on 127.0.0.1 that
// answers every request of the app from its own stored state. Port and paths come from the app's remote-config
// defaults (src/main/assets/config/firebase-config.json): the port and prefix of services_production_new_host,
// the services_<name> paths, publisher_hub_url, oauth_production_url, conta_production_url and
// constants_proxy_image_url.
// This class holds the start-up, the routing, the envelope, the login endpoints, the web login pages, the
// publisher menu, the image proxy, the other web pages the config points at (help, terms, forgotten password,
// rating icon) and the admin hooks for tests; MailApi and CalendarApi hold the rest.
package stubs.server;

import static stubs.server.Api.obj;
import static stubs.server.Api.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import stubs.server.Api.ApiError;
import stubs.server.Api.Req;
import stubs.server.Store.Account;

public final class StubServer {

    /** Service name (remote-config key services_<name>) and the path used when the config names none. */
    private static final String[][] SERVICES = {
        {"login", "login"}, {"login_v3", "login-v3"}, {"auth", "auth"}, {"user_info", "user/info"},
        {"token_subscribe", "push/subscribe"}, {"token_unsubscribe", "push/unsubscribe"},
        {"mail_list", "mail/list"}, {"mail_unseen", "mail/unseen"}, {"mail_action", "mail/action"},
        {"send_mail", "mail/send"}, {"save_draft", "mail/draft"}, {"mail_search", "mail/search"},
        {"mail_signature", "mail/signature"}, {"mail_delete", "mail/delete"}, {"mail_detail", "mail/detail"},
        {"mail_sender_name", "mail/sender-name"}, {"mail_move", "mail/move"},
        {"mail_attachment", "mail/attachment"}, {"folders", "folders"}, {"empty_folder", "folders/empty"},
        {"folder_create", "folders/create"}, {"folder_rename", "folders/rename"},
        {"folder_delete", "folders/delete"}, {"folder_detail", "folders/detail"},
        {"contact_sync", "contacts/sync"}, {"contact_update", "contacts/update"},
        {"contact_delete", "contacts/delete"}, {"calendar_user_ifo", "calendar/user-info"},
        {"calendar_events", "calendar/events"}, {"calendar_config", "calendar/config"},
    };

    /** Error "type" strings the app declares per request. */
    private static final Map<String, String> ERROR_TYPES = Map.of("login", "login", "login_v3", "auth",
            "auth", "auth", "mail_list", "list", "mail_unseen", "unseen", "mail_detail", "detail",
            "send_mail", "send-mail", "folder_create", "create-folder", "folder_rename", "rename-folder",
            "folder_delete", "delete-folder");

    /** Config keys of the other web pages the app links to (served when they point at this server). */
    private static final String[] PAGE_KEYS = {"constants_forgot_password", "constants_help_pages",
        "constants_faq_not_authorized_url", "constants_terms_of_use", "constants_url_app_icon_rating"};

    private static final String HUB_FILE = "wm-facelift-v3-menu.json";
    private static final long OAUTH_CODE_TTL_MS = 10 * 60_000L;
    private static final long REFRESH_GRACE_MS = 60_000L;

    final Store store;
    final MailApi mail;
    final CalendarApi calendar;
    private final Map<String, String> paths = new LinkedHashMap<>();
    private final Map<String, String> pages = new LinkedHashMap<>();
    private final String apiPrefix, publisherPrefix, imageProxy, oauthPage, loginPage, callback;
    private final long maxRequestBytes, tokenTtlMs;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * @param config the app's remote-config defaults (flat key/value map)
     * @param port   the port to bind; negative: the port of services_production_new_host
     */
    public StubServer(Map<String, String> config, Path dataDir, Path seed, int port) throws IOException {
        String base = config.get("services_production_new_host");
        if (port < 0) {
            if (base == null) throw new IllegalStateException("the config has no services_production_new_host");
            port = URI.create(base).getPort();
        }
        apiPrefix = base == null ? "/api/" : URI.create(base).getPath();
        publisherPrefix = pathOf(config.get("publisher_hub_url"), "/publisher/");
        imageProxy = pathOf(config.get("constants_proxy_image_url"), "/image-proxy/");
        oauthPage = pathOf(config.get("oauth_production_url"), "/web/oauth");
        loginPage = pathOf(config.get("conta_production_url"), "/web/login");
        callback = System.getProperty("stub.callback", "http://localhost");
        maxRequestBytes = Long.getLong("stub.maxRequestBytes", 32L << 20);
        tokenTtlMs = Long.getLong("stub.tokenTtlSeconds", 0) * 1000L;
        for (String[] s : SERVICES) {
            String p = config.getOrDefault("services_" + s[0], s[1]);
            paths.put(s[0], p.startsWith("/") ? p.substring(1) : p);
        }
        for (String key : PAGE_KEYS) {
            String url = config.get(key);
            if (url != null && url.startsWith("http://127.0.0.1")) pages.put(URI.create(url).getPath(), key);
        }
        int pageSize = Integer.parseInt(config.getOrDefault("constants_mail_list_page_size", "50"));
        store = new Store(dataDir, seed);
        mail = new MailApi(store, pageSize);
        calendar = new CalendarApi(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API base URL, as services_production_new_host names it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + apiPrefix;
    }

    /** Reads the flat remote-config defaults file; non-string values are kept as their JSON text. */
    public static Map<String, String> readConfig(Path file) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        JsonObject o = Store.GSON.fromJson(Files.readString(file), JsonObject.class);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            out.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return out;
    }

    /**
     * Starts the server. System properties: stub.config (default src/main/assets/config/firebase-config.json),
     * stub.data (default target/stub-server-data), stub.seed (default stubs/server/seed.json).
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path config = Path.of(System.getProperty("stub.config", "src/main/assets/config/firebase-config.json"));
        Path data = Path.of(System.getProperty("stub.data", "target/stub-server-data"));
        Path seed = Path.of(System.getProperty("stub.seed", "stubs/server/seed.json"));
        StubServer server = new StubServer(readConfig(config), data, seed, -1);
        server.start();
        System.out.println("Stand-in backend at " + server.baseUrl() + " (data in " + data.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    private static String pathOf(String url, String fallback) {
        return url == null || url.isEmpty() ? fallback : URI.create(url).getPath();
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith(apiPrefix)) {
                api(ex, path.substring(apiPrefix.length()), body);
            } else if (path.equals(publisherPrefix + HUB_FILE) && ex.getRequestMethod().equals("GET")) {
                JsonObject hub;
                synchronized (store) {
                    hub = store.state.publisher != null ? store.state.publisher
                            : obj("offersEnabled", false, "offers", new Object[0]);
                }
                send(ex, 200, "application/json; charset=utf-8", hub.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(imageProxy) && ex.getRequestMethod().equals("GET")) {
                imageProxy(ex);
            } else if (path.equals(oauthPage) || path.equals(loginPage)) {
                webLogin(ex, path.equals(loginPage), body);
            } else if (pages.containsKey(path)) {
                page(ex, pages.get(path));
            } else if (path.startsWith("/_admin/")) {
                admin(ex, path.substring("/_admin/".length()), body);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String rel, byte[] body) throws IOException {
        String name = null, rest = null;
        for (Map.Entry<String, String> e : paths.entrySet()) {
            String p = e.getValue();
            if (rel.equals(p)) {
                name = e.getKey();
                rest = "";
                break;
            }
            if ((e.getKey().equals("save_draft") || e.getKey().equals("calendar_events")) && rel.startsWith(p + "/")) {
                name = e.getKey();
                rest = rel.substring(p.length() + 1);
            }
        }
        if (name == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        if ((name.equals("send_mail") || name.equals("save_draft")) && body.length > maxRequestBytes) {
            send(ex, 413, "text/plain", new byte[0]);
            return;
        }
        Req req = new Req(ex, rest, body);
        if (name.equals("mail_attachment")) {
            MailApi.Download d;
            synchronized (store) {
                d = mail.attachment(req);
            }
            if (d == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, d.mediaType, d.bytes);
            return;
        }
        JsonObject envelope;
        synchronized (store) {
            try {
                envelope = obj("result", call(name, req));
                rotate(req, envelope);
            } catch (ApiError e) {
                String type = e.type.isEmpty() ? ERROR_TYPES.getOrDefault(name, name) : e.type;
                envelope = obj("error", obj("code", e.code, "message", e.getMessage(), "type", type));
            }
            store.save();
        }
        send(ex, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Token rotation: a session older than stub.tokenTtlSeconds (0 = never) whose request carries the login-v3
     * cookie pair of the same account gets a new token in "new_token"; the old one stays valid for a grace period.
     */
    private void rotate(Req r, JsonObject envelope) {
        Store.Session s = store.state.sessions.get(String.valueOf(r.header("X-Token")));
        Store.Cookie c = store.state.cookies.get(String.valueOf(r.header("x-sess")));
        long now = System.currentTimeMillis();
        if (tokenTtlMs > 0 && s != null && s.expiresAt == 0 && now - s.issuedAt > tokenTtlMs && c != null
                && c.dna.equals(r.header("x-dna")) && c.email.equals(s.email)) {
            s.expiresAt = now + REFRESH_GRACE_MS;
            envelope.add("new_token", obj("code", store.newSession(store.account(s.email), "v3").token));
        }
    }

    private JsonObject call(String name, Req r) throws IOException {
        boolean get = r.method.equals("GET");
        switch (name) {
            case "login": return login(r);
            case "login_v3": return loginV3(r);
            case "auth": return get ? refresh(r) : exchange(r);
            case "user_info": return mail.userInfo(r);
            case "token_subscribe": return mail.subscribe(r);
            case "token_unsubscribe": return mail.unsubscribe(r);
            case "mail_list": return mail.list(r);
            case "mail_unseen": return mail.unseen(r);
            case "mail_action": return mail.action(r);
            case "send_mail": return mail.send(r);
            case "save_draft": return mail.saveDraft(r);
            case "mail_search": return mail.search(r);
            case "mail_signature": return mail.signature(r);
            case "mail_delete": return mail.delete(r);
            case "mail_detail": return mail.detail(r);
            case "mail_sender_name": return mail.senderName(r);
            case "mail_move": return mail.move(r);
            case "folders": return mail.folders(r);
            case "empty_folder": return mail.emptyFolder(r);
            case "folder_create": return mail.createFolder(r);
            case "folder_rename": return mail.renameFolder(r);
            case "folder_delete": return mail.deleteFolder(r);
            case "folder_detail": return mail.folderDetail(r);
            case "contact_sync": return mail.contacts(r, true);
            case "contact_update": return mail.contacts(r, false);
            case "contact_delete": return mail.deleteContacts(r);
            case "calendar_user_ifo": return calendar.userInfo(r);
            case "calendar_config": return get ? calendar.config(r) : calendar.setConfig(r);
            case "calendar_events": return calendar.events(r);
            default: throw new ApiError("UNKNOWN_ERROR", "no handler for " + name);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    // ---- login endpoints ----

    private static JsonObject authResult(Store.Session s) {
        return obj("email", s.email, "token", obj("code", s.token));
    }

    private JsonObject login(Req r) {
        JsonObject j = r.json();
        Account a = store.account(str(j, "login", "email"));
        if (a == null || !a.password.equals(str(j, "password"))) {
            throw new ApiError("INVALID_USER_OR_PASSWORD", "wrong user or password");
        }
        if (a.disabled) throw new ApiError("NOT_AUTHORIZED", "account not authorised");
        return authResult(store.newSession(a, "password"));
    }

    private JsonObject loginV3(Req r) {
        Store.Cookie c = store.state.cookies.get(String.valueOf(r.header("x-sess")));
        Account a = c == null || !c.dna.equals(r.header("x-dna")) ? null : store.account(c.email);
        if (a == null || a.disabled) throw new ApiError("NOT_AUTHORIZED", "unknown login cookies");
        return authResult(store.newSession(a, "v3"));
    }

    private JsonObject exchange(Req r) {
        String code = str(r.json(), "code", "access_code", "accessCode");
        Store.Code c = code == null ? null : store.state.codes.get(code);
        if (c == null || c.used || c.expiresAt < System.currentTimeMillis()) {
            throw new ApiError("NOT_AUTHORIZED", "unknown or used code");
        }
        c.used = true;
        Account a = store.account(c.email);
        if (a == null || a.disabled) throw new ApiError("NOT_AUTHORIZED", "account not authorised");
        return authResult(store.newSession(a, "oauth"));
    }

    private JsonObject refresh(Req r) {
        String token = r.header("X-Token");
        Account a = MailApi.me(store, r);
        store.state.sessions.get(token).expiresAt = System.currentTimeMillis() + REFRESH_GRACE_MS;
        return authResult(store.newSession(a, "oauth"));
    }

    // ---- web login pages (OAuth code flow and cookie flow) ----

    private void webLogin(HttpExchange ex, boolean cookies, byte[] body) throws IOException {
        String message = "";
        if (ex.getRequestMethod().equals("POST")) {
            Map<String, String> f = Api.form(new String(body, StandardCharsets.UTF_8));
            synchronized (store) {
                Account a = store.account(f.get("email"));
                if (a != null && a.password.equals(f.get("password"))) {
                    String location;
                    if (cookies) {
                        Store.Cookie c = new Store.Cookie();
                        c.sess = Store.randomHex(16);
                        c.dna = Store.randomHex(16);
                        c.email = a.email;
                        c.issuedAt = System.currentTimeMillis();
                        store.state.cookies.put(c.sess, c);
                        ex.getResponseHeaders().add("Set-Cookie", "SESS=" + c.sess + "; Path=/");
                        ex.getResponseHeaders().add("Set-Cookie", "DNA=" + c.dna + "; Path=/");
                        location = callback + "/v3-callback";
                    } else {
                        Store.Code c = new Store.Code();
                        c.code = Store.randomHex(16);
                        c.email = a.email;
                        c.expiresAt = System.currentTimeMillis() + OAUTH_CODE_TTL_MS;
                        store.state.codes.put(c.code, c);
                        location = callback + "/oauth-callback?code=" + URLEncoder.encode(c.code, StandardCharsets.UTF_8);
                    }
                    store.save();
                    ex.getResponseHeaders().set("Location", location);
                    send(ex, 302, "text/plain", new byte[0]);
                    return;
                }
            }
            message = "<p class=\"error\">Wrong e-mail or password.</p>";
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Sign in</title></head><body>"
                + "<h1>Sign in</h1>" + message + "<form method=\"post\">"
                + "<p><label>E-mail <input type=\"email\" name=\"email\" autocomplete=\"username\"></label></p>"
                + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The image proxy of mails' http images: fetches the http address after the prefix and answers its bytes. */
    private void imageProxy(HttpExchange ex) throws IOException {
        URI u = ex.getRequestURI();
        String target = u.getRawPath().substring(imageProxy.length()) + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
        if (!target.startsWith("http://")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes;
        String type;
        try {
            HttpURLConnection c = (HttpURLConnection) URI.create(target).toURL().openConnection();
            c.setConnectTimeout(5_000);
            c.setReadTimeout(10_000);
            if (c.getResponseCode() != 200) throw new IOException("status " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                bytes = in.readAllBytes();
            }
            type = c.getContentType() == null ? "application/octet-stream" : c.getContentType();
        } catch (IOException e) {
            send(ex, 502, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type, bytes);
    }

    private void page(HttpExchange ex, String key) throws IOException {
        String title, text;
        switch (key) {
            case "constants_url_app_icon_rating": {
                BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0x1E88E5));
                g.fillOval(0, 0, 96, 96);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            }
            case "constants_forgot_password":
                title = "Forgot password";
                text = "<p>This stand-in server has no password reset: an administrator sets the password in its seed"
                        + " file.</p>";
                break;
            case "constants_faq_not_authorized_url":
                title = "Account not authorised";
                text = "<p>This account is disabled on this server. An administrator can enable it again.</p>";
                break;
            case "constants_terms_of_use":
                title = "Terms of use";
                text = "<p>This is a local stand-in server for development and tests.</p>";
                break;
            default:
                title = "Help";
                text = "<p>This is a local stand-in server for development and tests. Its accounts come from its seed"
                        + " file; sign in with one of them.</p>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + text + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- admin hooks for tests (not used by the app) ----

    private void admin(HttpExchange ex, String what, byte[] body) throws IOException {
        JsonObject j = body.length == 0 ? new JsonObject()
                : Store.GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        JsonElement out;
        synchronized (store) {
            try {
                out = adminCall(what, j);
            } catch (ApiError e) {
                out = obj("error", obj("code", e.code, "message", e.getMessage()));
            }
            store.save();
        }
        if (out == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement adminCall(String what, JsonObject j) throws IOException {
        switch (what) {
            case "state":
                return Store.GSON.toJsonTree(store.state);
            case "reset":
                store.reset();
                return new JsonObject();
            case "accounts": {
                String email = Api.required(j, "email");
                Account a = store.account(email);
                if (a == null) {
                    a = store.createAccount(email, Api.required(j, "password"), str(j, "display_name", "displayName"),
                            str(j, "internal_email", "internalEmail"));
                }
                if (j.has("password")) a.password = str(j, "password");
                if (j.has("quota_total")) a.quotaTotal = j.get("quota_total").getAsLong();
                if (j.has("disabled")) a.disabled = j.get("disabled").getAsBoolean();
                return obj("email", a.email);
            }
            case "deliver":
                return obj("uid", mail.deliver(j));
            case "signature": {
                Account a = store.account(str(j, "email"));
                if (a == null) throw new ApiError("NOT_FOUND", "no such account");
                a.signature = Api.required(j, "signature");
                return new JsonObject();
            }
            case "publisher":
                store.state.publisher = j;
                return new JsonObject();
            case "expire-token": {
                String token = str(j, "token"), email = str(j, "email");
                for (Store.Session s : store.state.sessions.values()) {
                    if (s.token.equals(token) || (email != null && s.email.equals(email.toLowerCase(Locale.ROOT)))) {
                        s.expiresAt = 1;
                    }
                }
                return new JsonObject();
            }
            default:
                return null;
        }
    }
}
