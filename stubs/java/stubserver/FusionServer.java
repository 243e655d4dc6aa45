/*
 * Stand-in for the fusion server that com.welbelix.fusionsdk talks to (the real one is the
 * operator's backend). A plain HTTP server on 127.0.0.1 with an ephemeral port, started by the
 * example run and the tests. It answers the form POSTs of FusionSDKApiManager under /api/ with
 * values computed from the request and its own records (registered games and their api keys,
 * accounts, orders, reports), and records the BI tracking requests of BiTrackingUtil under
 * /tracking/ (they reach it through the JVM's http proxy settings, see README).
 * Channel-side checks (the channel account's signature, the channel's payment callback) are not
 * made: a login is accepted for any non-empty channel user id, and orders stay "created".
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionServer {

    /** A fusion user: one per game, channel and channel user id. */
    public static class Account {
        public final int userId;
        public final String channelUid;
        public final String username;
        public int logins;
        public String token = "";

        Account(int userId, String channelUid, String username) {
            this.userId = userId;
            this.channelUid = channelUid;
            this.username = username;
        }
    }

    /** An order placed through /api/createOrder. */
    public static class Order {
        public final String billNo;
        public final int userId;
        public final Map<String, String> request;
        public String status = "created";

        Order(String billNo, int userId, Map<String, String> request) {
            this.billNo = billNo;
            this.userId = userId;
            this.request = request;
        }
    }

    private final HttpServer server;
    private final Map<String, String> apiKeys = new HashMap<>();
    private final Map<String, Boolean> privacyPopups = new HashMap<>();
    private final Map<String, String[]> latestVersions = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, Account> accountsById = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> roleReports = new ArrayList<>();
    private final List<Map<String, String>> qrLogins = new ArrayList<>();
    private final List<String> trackingRequests = new ArrayList<>();
    private int nextUserId = 100001;
    private int orderSeq = 0;

    public FusionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::api);
        server.createContext("/tracking/", this::tracking);
        server.start();
    }

    /** Base URL for UsLocalSaveHelper.setFsRealRequestUrl. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes a game known, with the api key its requests are signed with and its privacy-popup switch. */
    public synchronized void registerGame(int gameId, String apiKey, boolean privacyPopup) {
        apiKeys.put(String.valueOf(gameId), apiKey);
        privacyPopups.put(String.valueOf(gameId), privacyPopup);
    }

    /** The game's current release: an init from another build version is told to update. */
    public synchronized void setLatestVersion(int gameId, String versionName, String downloadUrl, String size) {
        latestVersions.put(String.valueOf(gameId), new String[]{versionName, downloadUrl, size});
    }

    public synchronized List<Map<String, String>> getRoleReports() {
        return new ArrayList<>(roleReports);
    }

    public synchronized List<Map<String, String>> getQrLogins() {
        return new ArrayList<>(qrLogins);
    }

    public synchronized List<String> getTrackingRequests() {
        return new ArrayList<>(trackingRequests);
    }

    public synchronized List<Order> getOrders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized Account getAccount(int userId) {
        return accountsById.get(userId);
    }

    private void api(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Map<String, String> params = parseForm(readBody(exchange));
            String name = exchange.getRequestURI().getPath().substring("/api/".length());
            synchronized (this) {
                answer = answer(name, params).toString();
            }
        } catch (Exception e) {
            answer = "{\"errorCode\":500,\"errorMsg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        respond(exchange, answer);
    }

    private JSONObject answer(String name, Map<String, String> params) throws Exception {
        String gameId = params.get("gameId");
        String apiKey = apiKeys.get(gameId);
        if (apiKey == null) {
            return fail(10, "unknown game " + gameId);
        }
        if (!sign(params, apiKey).equals(params.get("sign"))) {
            return fail(11, "sign error");
        }
        switch (name) {
            case "priPopupSwitch":
                return ok(new JSONObject().put("switch", privacyPopups.get(gameId) ? "1" : "0"));
            case "init":
                return init(gameId, params);
            case "loginNotify":
                return loginNotify(gameId, params);
            case "getChannelUid":
                Account byId = accountsById.get(Integer.valueOf(params.get("fsUid")));
                return byId == null ? fail(40, "no such user") : ok(new JSONObject().put("channelUid", byId.channelUid));
            default:
                break;
        }
        Account account = accountsById.get(Integer.valueOf(params.get("userId")));
        if (account == null || account.token.isEmpty() || !account.token.equals(params.get("token"))) {
            return fail(20, "not logged in");
        }
        switch (name) {
            case "submitRoleInfo":
                roleReports.add(params);
                return ok(new JSONObject().put("dataType", params.get("dataType")).put("roleId", params.get("roleId")));
            case "createOrder":
                return createOrder(gameId, account, params);
            case "payNotify":
                Order order = orders.get(params.get("fsBillNo"));
                if (order == null || order.userId != account.userId) {
                    return fail(32, "no such order");
                }
                return ok(new JSONObject().put("fsBillNo", order.billNo).put("orderStatus", order.status));
            case "zxingLoginNotify":
                if (params.get("codedContent").isEmpty()) {
                    return fail(50, "empty code");
                }
                qrLogins.add(params);
                return new JSONObject().put("errorCode", 0).put("errorMsg", "扫码登录已确认: " + account.username)
                        .put("data", new JSONObject().put("codedContent", params.get("codedContent")));
            default:
                return fail(404, "no such api " + name);
        }
    }

    private JSONObject init(String gameId, Map<String, String> params) throws JSONException {
        String buildVersion = params.get("buildVersion");
        String[] latest = latestVersions.get(gameId);
        JSONObject data = new JSONObject();
        if (latest != null && !latest[0].equals(buildVersion)) {
            data.put("versionStatus", 1).put("version_name", latest[0]).put("downloadUrl", latest[1]).put("size", latest[2]);
        } else {
            data.put("versionStatus", 0)
                    .put("creative", "c" + params.get("channelId") + "_" + params.get("subGameId"))
                    .put("channelName", params.get("sdkName"));
        }
        return ok(data);
    }

    private JSONObject loginNotify(String gameId, Map<String, String> params) throws JSONException {
        JSONObject detail = new JSONObject(params.get("accountDetail"));
        String channelUid = detail.optString("userId", params.get("accountName"));
        if (channelUid == null || channelUid.isEmpty()) {
            return fail(12, "no channel account");
        }
        String key = gameId + ":" + params.get("channelId") + ":" + channelUid;
        Account account = accounts.get(key);
        if (account == null) {
            account = new Account(nextUserId++, channelUid, params.get("sdkName") + "_" + channelUid);
            accounts.put(key, account);
            accountsById.put(account.userId, account);
        }
        account.logins++;
        account.token = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject()
                .put("userId", account.userId)
                .put("username", account.username)
                .put("token", account.token)
                .put("accessToken", md5(account.token + account.userId))
                .put("channelUid", channelUid)
                .put("channelName", params.get("sdkName"))
                .put("ext", new JSONObject().put("already_login", account.logins == 1 ? 0 : 1));
        return ok(data);
    }

    private JSONObject createOrder(String gameId, Account account, Map<String, String> params) throws JSONException {
        long payMoney = Long.parseLong(params.get("payMoney"));
        if (payMoney <= 0) {
            return fail(31, "bad amount " + payMoney);
        }
        Order order = new Order(String.format("FS%s%08d", gameId, ++orderSeq), account.userId, params);
        orders.put(order.billNo, order);
        JSONObject data = new JSONObject()
                .put("fsBillNo", order.billNo)
                .put("payMoney", payMoney)
                .put("goodsId", params.get("goodsId"))
                .put("goodsName", params.get("goodsName"))
                .put("goodsDesc", params.get("goodsDesc"))
                .put("goodsCount", Integer.parseInt(params.get("goodsCount")))
                .put("notifyUrl", params.get("cpNotifyUrl"))
                .put("cpExt", params.get("cpExt"))
                .put("isSandbox", Integer.parseInt(params.get("isSandbox")))
                .put("exchangeGoldRate", Integer.parseInt(params.get("exchangeGoldRate")))
                .put("payType", Integer.parseInt(params.get("payType")));
        return ok(data);
    }

    private void tracking(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = readBody(exchange);
        int count;
        synchronized (this) {
            trackingRequests.add((query == null ? "" : query) + (body.isEmpty() ? "" : (query == null ? "" : "&") + body));
            count = trackingRequests.size();
        }
        respond(exchange, "{\"errorCode\":0,\"errorMsg\":\"success\",\"count\":" + count + "}");
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("errorCode", 0).put("errorMsg", "success").put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("errorCode", code).put("errorMsg", msg);
    }

    /** The same signature as FusionSDKApiManager.getSign. */
    private static String sign(Map<String, String> params, String apiKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append(apiKey).toString());
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toString("UTF-8");
    }

    private static void respond(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
