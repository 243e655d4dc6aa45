/*
 * Stand-in for the Kyzh SDK's server (the game's account and config server, not to be had here):
 * plain HTTP on 127.0.0.1 with an ephemeral port. It keeps records of the games it serves (their
 * config), of a guest account per device, and of every request's form and SDK headers.
 *   POST sdk/config      package             -> the game's config
 *   POST sdk/guestLogin  device, package     -> the device's guest account (new on its first login) and a token
 *   GET/POST page        any                 -> a JSON page echoing what was asked and sent
 * A game is found by the package it was added under or by its config's android_build.
 * Answers are {"code":200,"msg":"ok","data":...}, or another code with a message.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KyzhServer {
    private final Gson gson = new Gson();
    private HttpServer server;
    /** package -> config */
    private final Map<String, Map<String, Object>> games = new ConcurrentHashMap<>();
    /** device -> guest uid */
    private final Map<String, Integer> guests = new ConcurrentHashMap<>();
    /** uid -> logins so far */
    private final Map<Integer, Integer> logins = new ConcurrentHashMap<>();
    /** every request: path, method, form fields and the headers appversion, gameParam, User-Agent, Authorization */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    public KyzhServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves a game; the returned config may be changed (tiaoshi, yinsi, setProxy, android_build, ...). */
    public Map<String, Object> addGame(String pkg) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("tiaoshi", 1);
        config.put("android_build", pkg);
        config.put("yinsi", 0);
        config.put("setProxy", 0);
        config.put("tishi", "Notice for " + pkg + ": the servers open at 10:00.");
        config.put("zhiyin", "Tips for " + pkg + ": bind your guest account to keep it.");
        Map<String, Object> pact = new LinkedHashMap<>();
        pact.put("title", "Privacy agreement");
        pact.put("content", pkg + " sends a device id to log you in as a guest.");
        config.put("pactBean", pact);
        games.put(pkg, config);
        return config;
    }

    public Map<String, String> lastRequest() {
        return requests.get(requests.size() - 1);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
        form.putAll(parse(read(ex.getRequestBody())));
        Map<String, String> record = new LinkedHashMap<>(form);
        record.put("path", path);
        record.put("method", ex.getRequestMethod());
        for (String h : new String[]{"appversion", "gameParam", "User-Agent", "Authorization"}) {
            record.put(h, ex.getRequestHeaders().getFirst(h));
        }
        requests.add(record);
        String pkg = form.get("package");
        Map<String, Object> game = game(pkg);
        switch (path) {
            case "sdk/config":
                if (game == null) {
                    answer(ex, 200, fail(404, "unknown game " + pkg));
                } else {
                    answer(ex, 200, ok(game));
                }
                break;
            case "sdk/guestLogin":
                String device = form.get("device");
                if (game == null) {
                    answer(ex, 200, fail(404, "unknown game " + pkg));
                } else if (device == null || device.isEmpty() || device.equals("null")) {
                    answer(ex, 200, fail(400, "no device id"));
                } else {
                    boolean isNew = !guests.containsKey(device);
                    int uid = guests.computeIfAbsent(device, d -> 10001 + guests.size());
                    int count = logins.merge(uid, 1, Integer::sum);
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("uid", uid);
                    user.put("username", "guest" + uid);
                    user.put("token", "kz" + uid + "x" + count + "x" + Integer.toHexString((device + count).hashCode()));
                    user.put("isNew", isNew);
                    answer(ex, 200, ok(user));
                }
                break;
            case "page":
                Map<String, Object> page = new LinkedHashMap<>(record);
                page.remove("appversion");
                page.remove("gameParam");
                page.put("text", "Hello " + form.getOrDefault("name", "player") + ", this page was asked with "
                        + form.size() + " field(s)");
                answer(ex, 200, gson.toJson(page));
                break;
            default:
                answer(ex, 404, "not found: " + path);
        }
    }

    /** The config of the game added under pkg, else of the game whose config's android_build is pkg. */
    private Map<String, Object> game(String pkg) {
        if (pkg == null) return null;
        if (games.containsKey(pkg)) return games.get(pkg);
        for (Map<String, Object> config : games.values()) {
            if (pkg.equals(config.get("android_build"))) return config;
        }
        return null;
    }

    private String ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("msg", "ok");
        m.put("data", data);
        return gson.toJson(m);
    }

    private String fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return gson.toJson(m);
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
