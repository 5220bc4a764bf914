// Stand-in for the Mentor backend (the REST gateway under /mentor-fleet/) and for the identity
// providers the SSO sign-in uses (MSAL and OpenID, under /sso/), which can't be reached here. It runs
// on the JDK's HTTP server over an in-memory Store loaded from seed.json. See README.md.
package com.zenlara.mentor.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the Mentor gateway and the sign-in providers, and unlike the identity providers it
 * imitates it authenticates no one: any login_hint that names a seed user by email or phone is
 * enough to get an id token, with no password, consent or account-picker step.
 */
public final class StubServer {
    static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Object[]> routes = new ArrayList<>(); // {method, Pattern, Handler}
    boolean verbose;

    /** Handles one request; the result is written as JSON unless it is a Raw. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An HTTP error; the body is {"code","message"} unless one is given. */
    static final class Http extends RuntimeException {
        final int status;
        final JsonObject body;

        Http(int status, String code, String message) {
            this(status, Json.o("code", code, "message", message));
        }

        Http(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    /** A non-JSON answer: a redirect or a page. */
    static final class Raw {
        final int status;
        final String contentType, body, location;

        Raw(int status, String contentType, String body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }
    }

    /** One part of a multipart body. */
    static final class Part {
        String name, filename, contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static final class Req {
        final String method, path;
        final Headers headers;
        final Map<String, String> query;
        final byte[] body;
        String[] groups;
        int status = 200;

        Req(String method, String path, Headers headers, Map<String, String> query, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.query = query;
            this.body = body;
        }

        String g(int i) {
            return groups[i];
        }

        String q(String k) {
            return query.get(k);
        }

        String header(String k) {
            return headers.getFirst(k);
        }

        /** The body as a JSON object; an empty body is {}. */
        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            try {
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Http(400, "BAD_REQUEST", "The body is not a JSON object.");
            }
        }

        Map<String, String> form() {
            return parseQuery(new String(body, StandardCharsets.UTF_8));
        }

        List<Part> parts() {
            String type = String.valueOf(header("Content-Type"));
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!m.find()) throw new Http(400, "BAD_REQUEST", "Expected a multipart body.");
            return parseMultipart(body, m.group(1));
        }
    }

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        new Api(this).register();
        registerIdentity();
        http.start();
    }

    /** 127.0.0.1, a free port, a fresh store loaded from seed.json. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Store.load());
    }

    /** The root of the server, e.g. "http://127.0.0.1:8089/". */
    public String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The base URL the app uses: "http://127.0.0.1:<port>/mentor-fleet/". */
    public String baseUrl() {
        return rootUrl() + "mentor-fleet/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Port from args[0] or 8089; runs until killed. */
    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.verbose = true;
        System.out.println("Stand-in server at " + s.baseUrl());
        Thread.currentThread().join();
    }

    /** pattern is relative to the root; {name} matches one path segment. */
    void route(String method, String pattern, Handler h) {
        routes.add(new Object[]{method, Pattern.compile(pattern.replaceAll("\\{\\w+}", "([^/]+)")), h});
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 500;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req r = new Req(ex.getRequestMethod(), path, ex.getRequestHeaders(), parseQuery(ex.getRequestURI().getRawQuery()),
                    ex.getRequestBody().readAllBytes());
            Object result;
            try {
                result = dispatch(r);
                status = r.status;
            } catch (Http e) {
                result = e.body;
                status = e.status;
            } catch (Exception e) {
                e.printStackTrace();
                result = Json.o("code", "INTERNAL_ERROR", "message", String.valueOf(e));
                status = 500;
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                status = raw.status;
                type = raw.contentType;
                if (raw.location != null) ex.getResponseHeaders().add("Location", raw.location);
                out = raw.body.getBytes(StandardCharsets.UTF_8);
            } else {
                out = (result instanceof JsonElement ? Json.GSON.toJson((JsonElement) result) : Json.GSON.toJson(result))
                        .getBytes(StandardCharsets.UTF_8);
            }
            if (verbose) log(r.method + " /" + path + " -> " + status);
        } catch (RuntimeException | IOException e) {
            out = Json.o("code", "INTERNAL_ERROR", "message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[1]).matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route[0].equals(r.method)) continue;
            r.groups = new String[m.groupCount() + 1];
            for (int i = 0; i <= m.groupCount(); i++) r.groups[i] = m.group(i);
            // One request at a time touches the store.
            synchronized (store) {
                return ((Handler) route[2]).handle(r);
            }
        }
        if (pathKnown) throw new Http(405, "METHOD_NOT_ALLOWED", r.method + " is not allowed on /" + r.path);
        throw new Http(404, "HTTP_NOT_FOUND", "No endpoint /" + r.path);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (headEnd < 0 || next < 0) break;
            Part p = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-type:")) p.contentType = line.substring(13).trim();
                if (lower.startsWith("content-disposition:")) {
                    Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(line);
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(line);
                    if (name.find()) p.name = name.group(1);
                    if (file.find()) p.filename = file.group(1);
                }
            }
            p.data = Arrays.copyOfRange(body, headEnd + 4, next);
            parts.add(p);
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String randomCode(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }

    // ---- Identity endpoints for the SSO stand-ins ----
    // The user is named by login_hint (email or phone of a seed user). The id token is a JWT signed
    // with the server's key: iss = settings.ssoIssuer, aud = client_id, sub = user id, email, nonce.
    // POST api/v2/auth_sso_token accepts it (see Api.ssoLogin).

    String idToken(JsonObject user, String clientId, String nonce) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = Json.o("typ", "id", "iss", issuer(), "aud", clientId, "sub", Json.s(user, "id"),
                "email", Json.s(user, "email"), "iat", now, "exp", now + 3600);
        if (nonce != null) claims.addProperty("nonce", nonce);
        return Json.sign(claims, key());
    }

    String key() {
        String k = Json.s(store.settings(), "signingKey");
        return k != null ? k : "stand-in-signing-key";
    }

    private String issuer() {
        String i = Json.s(store.settings(), "ssoIssuer");
        return i != null ? i : "https://sso.example.com";
    }

    private static Http oauthError(String error, String description) {
        return new Http(400, Json.o("error", error, "error_description", description));
    }

    private void registerIdentity() {
        // Unlike the Microsoft identity platform's token endpoint, this one reads no grant_type,
        // authorization code, refresh token or client secret: a non-empty client_id and a
        // login_hint naming a seed user are all it needs to answer with a signed id token.
        route("POST", "sso/msal/token", r -> {
            Map<String, String> f = r.form();
            JsonObject user = store.user(f.get("login_hint"));
            if (f.getOrDefault("client_id", "").isEmpty()) throw oauthError("invalid_client", "client_id is missing");
            if (user == null) throw oauthError("invalid_grant", "Unknown account " + f.get("login_hint"));
            return Json.o("id_token", idToken(user, f.get("client_id"), null), "token_type", "Bearer", "expires_in", 3600);
        });
        route("GET", "sso/openid/authorize", r -> {
            String redirect = r.q("redirect_uri"), state = r.q("state"), hint = r.q("login_hint");
            if (redirect == null || r.q("client_id") == null) throw oauthError("invalid_request", "client_id and redirect_uri are required");
            if (hint == null || hint.isEmpty()) {
                // No login_hint: a one-field sign-in page that asks again with it.
                StringBuilder page = new StringBuilder("<html><body><form method=\"get\">");
                r.query.forEach((k, v) -> page.append("<input type=\"hidden\" name=\"").append(html(k)).append("\" value=\"").append(html(v)).append("\">"));
                page.append("Email or phone <input name=\"login_hint\"><button type=\"submit\">Sign in</button></form></body></html>");
                return new Raw(200, "text/html; charset=utf-8", page.toString(), null);
            }
            String sep = redirect.contains("?") ? "&" : "?";
            String tail = state == null ? "" : "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8);
            JsonObject user = store.user(hint);
            if (user == null) return new Raw(302, "text/plain", "", redirect + sep + "error=access_denied" + tail);
            String code = randomCode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", 24);
            store.records("ssoCodes").add(Json.o("code", code, "userId", Json.s(user, "id"), "clientId", r.q("client_id"),
                    "redirectUri", redirect, "nonce", r.q("nonce"), "challenge", r.q("code_challenge"),
                    "challengeMethod", r.q("code_challenge_method"), "used", false, "created", System.currentTimeMillis()));
            return new Raw(302, "text/plain", "", redirect + sep + "code=" + code + tail);
        });
        route("POST", "sso/openid/token", r -> {
            Map<String, String> f = r.form();
            if (!"authorization_code".equals(f.get("grant_type"))) throw oauthError("unsupported_grant_type", String.valueOf(f.get("grant_type")));
            // Unlike an OAuth 2.0 token endpoint, this route never reads client_id or
            // authenticates the client, so a code is not tied to the client it was issued to. The
            // code still works only once and only within 600000 ms, which is ten minutes after it
            // was created.
            JsonObject grant = store.find("ssoCodes", "code", f.get("code"));
            if (grant == null || Json.b(grant, "used", false)
                    || System.currentTimeMillis() - grant.get("created").getAsLong() > 600_000) throw oauthError("invalid_grant", "Unknown, used or expired code");
            if (!grant.get("redirectUri").getAsString().equals(f.get("redirect_uri"))) throw oauthError("invalid_grant", "redirect_uri mismatch");
            String challenge = Json.s(grant, "challenge"), verifier = f.getOrDefault("code_verifier", "");
            if (challenge != null && !challenge.equals("S256".equals(Json.s(grant, "challengeMethod")) ? Json.sha256Url(verifier) : verifier))
                throw oauthError("invalid_grant", "PKCE verification failed");
            grant.addProperty("used", true);
            JsonObject user = store.user(Json.s(grant, "userId"));
            // The access token is the id token itself. The refresh token is random and is stored
            // nowhere, and no route accepts grant_type refresh_token, so unlike a real provider
            // this server could not redeem it.
            String idToken = idToken(user, Json.s(grant, "clientId"), Json.s(grant, "nonce"));
            // The app keeps the refresh token but never redeems it.
            return Json.o("access_token", idToken, "id_token", idToken, "refresh_token", randomCode("abcdefghijklmnopqrstuvwxyz0123456789", 32),
                    "token_type", "Bearer", "expires_in", 3600);
        });
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
