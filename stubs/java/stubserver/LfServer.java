/*
 * Stand-in for the LF SDK's server (the game's account server, not to be had here): plain HTTP on
 * 127.0.0.1 with an ephemeral port.
 *   POST /heartbeat   uid, token, channel -> {"code":200,"uid":...,"beats":n}, n counting that uid's beats
 *   GET  /avatar?uid= -> a 64x64 PNG of one colour, taken from the uid
 * A heartbeat without uid or token gets code 400.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class LfServer {
    private HttpServer server;
    /** uid -> the token of each heartbeat received, in order */
    private final Map<String, List<String>> beats = new ConcurrentHashMap<>();

    public LfServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/heartbeat", this::heartbeat);
        server.createContext("/avatar", this::avatar);
        server.start();
        return this;
    }

    /** The base URL, without a trailing "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The heartbeats received for that player so far. */
    public int heartbeats(String uid) {
        List<String> list = beats.get(uid);
        return list == null ? 0 : list.size();
    }

    private void heartbeat(HttpExchange ex) throws IOException {
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String uid = form.get("uid");
        String token = form.get("token");
        if (!"POST".equals(ex.getRequestMethod()) || uid == null || uid.isEmpty() || token == null || token.isEmpty()) {
            send(ex, 400, "application/json", "{\"code\":400,\"msg\":\"uid and token are needed\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<String> list = beats.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
        list.add(token);
        send(ex, 200, "application/json", ("{\"code\":200,\"uid\":\"" + uid.replace("\"", "") + "\",\"beats\":" + list.size() + "}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private void avatar(HttpExchange ex) throws IOException {
        String uid = parse(ex.getRequestURI().getRawQuery()).get("uid");
        if (uid == null) {
            send(ex, 404, "text/plain", "no uid".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = uid.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
