/*
 * Stand-in for the MK account and payment server (the real one can't be had here): a plain HTTP
 * server on 127.0.0.1 with an ephemeral port, started by the example run and the tests, and
 * reached by the SDK through the system property "mk.sdk.url" (see url()). It answers the form
 * POSTs of MKUsersManager and MKPayManager at /api from its own records, shows a pay page for
 * each order at /pay and stands in for the SMS service: smsCode(mobile) is the code that the
 * phone receives. Orders stay pending (status 1) until a test's own call, markPaid or
 * markFailed, settles them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MkServer {

    private static class Account {
        String userId;
        String username;
        String passwordHash;
        String mobile = "";
        int type;
        String realName = "";
        String idCard = "";
        String token = "";
        String banTip = "";
        String role = "";
    }

    private static class Order {
        String orderId;
        Account account;
        String productName;
        int totalFee;
        int status = 1;
    }

    private final int gameId;
    private final String secret;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private int nextUserId = 10001;
    private int nextOrder = 1;

    private int minVersionCode;
    private int loginAuthType = 1;
    private int orderAuthType = 1;
    private boolean requirePhone;
    private int onlineRate = 60;

    public MkServer(int gameId, String secret) {
        this.gameId = gameId;
        this.secret = secret;
    }

    public MkServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", this::api);
        server.createContext("/pay", this::payPage);
        server.createContext("/download", exchange -> send(exchange, "text/html", "<html><body>MK update</body></html>"));
        server.start();
        return this;
    }

    /**
     * Takes no more requests and waits up to a second for an answer being sent, so no client sees
     * it cut off. It does not hold the lock, which api takes to answer.
     */
    public void stop() {
        if (server != null) {
            server.stop(1);
        }
    }

    /** The address the SDK posts to: set it as the system property "mk.sdk.url". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    // ---- a test's own calls ----

    /** Real name at login: 1 not needed, 2 suggested, 3 forced. */
    public synchronized void setLoginAuthType(int type) { loginAuthType = type; }

    /** Real name before paying: 1 not needed, 2 suggested, 3 forced. */
    public synchronized void setOrderAuthType(int type) { orderAuthType = type; }

    /** Accounts without a checked phone must check one (phoneAuthType 1). */
    public synchronized void setRequirePhone(boolean require) { requirePhone = require; }

    /** Versions below this must update (versionStatus 1). */
    public synchronized void setMinVersionCode(int versionCode) { minVersionCode = versionCode; }

    /** Seconds between online reports; 0 for a single report. */
    public synchronized void setOnlineRate(int seconds) { onlineRate = seconds; }

    /** The account may no longer start the game; tip says why. */
    public synchronized void ban(String username, String tip) { accounts.get(username).banTip = tip; }

    /** The SMS service sends a new code to this mobile; returns the code the phone shows. */
    public synchronized String smsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** The last role that the account's game saved. */
    public synchronized String role(String username) { return accounts.get(username).role; }

    public synchronized void markPaid(String orderId) { orders.get(orderId).status = 2; }

    public synchronized void markFailed(String orderId) { orders.get(orderId).status = 3; }

    /** The order of a pay page's address. */
    public static String orderIdOf(String payUrl) { return payUrl.substring(payUrl.indexOf("orderId=") + 8); }

    /** How many requests of this method the server took. */
    public synchronized int calls(String method) {
        int n = 0;
        for (String call : calls) {
            if (call.equals(method)) {
                n++;
            }
        }
        return n;
    }

    // ---- HTTP ----

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(readBody(exchange.getRequestBody()));
        synchronized (this) {
            send(exchange, "application/json; charset=utf-8", handle(params).toString());
        }
    }

    private void payPage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Order order;
        synchronized (this) {
            order = orders.get(parse(query == null ? "" : query).get("orderId"));
        }
        String body = order == null ? "<html><body>no such order</body></html>"
                : "<html><body><h3>MK pay</h3><p>" + order.orderId + " " + order.productName + " "
                + order.totalFee / 100.0 + " yuan, status " + order.status + "</p></body></html>";
        send(exchange, "text/html; charset=utf-8", body);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new TreeMap<>();
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- the server's rules ----

    private static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken() {
        return new BigInteger(128, random).toString(16);
    }

    private JsonObject handle(Map<String, String> p) {
        String method = p.getOrDefault("method", "");
        calls.add(method);
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("sign")) {
                signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        if (!String.valueOf(gameId).equals(p.get("gameId")) || !md5(signed + "key=" + secret).equals(p.get("sign"))) {
            return fail("签名错误");
        }
        switch (method) {
            case "init":
                return init(p);
            case "install":
                return ok("", null);
            case "login":
                return login(p);
            case "register":
                return register(p);
        }
        Account account = byToken.get(p.get("token"));
        if (account == null) {
            return fail("请先登录");
        }
        switch (method) {
            case "saveRole":
                account.role = String.join(" ", p.get("serverId"), p.get("serverName"), p.get("roleId"),
                        p.get("roleName"), "level " + p.get("roleLevel"));
                return ok("", null);
            case "heart":
                return ok("", null);
            case "online":
                return online(account, p);
            case "realName":
                return realName(account, p);
            case "createOrder":
                return createOrder(account, p);
            case "orderStatus":
                return orderStatus(account, p);
            default:
                return fail("未知请求 " + method);
        }
    }

    private JsonObject init(Map<String, String> p) {
        JsonObject version = new JsonObject();
        int versionCode = Integer.parseInt(p.getOrDefault("versionCode", "0"));
        version.addProperty("versionStatus", versionCode < minVersionCode ? 1 : 0);
        version.addProperty("downloadUrl", url().replace("/api", "/download"));
        JsonObject data = new JsonObject();
        data.add("versionModel", version);
        return ok("", data);
    }

    private String checkCode(String mobile, String code) {
        if (!mobile.matches("1\\d{10}")) {
            return "请输入正确的手机号";
        }
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            return "验证码错误";
        }
        smsCodes.remove(mobile);
        return null;
    }

    private Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    private JsonObject login(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        String code = p.getOrDefault("code", "");
        Account account;
        if ("2".equals(p.get("loginType"))) {
            account = byMobile(mobile);
            if (account == null) {
                return fail("该手机号未注册");
            }
            String error = checkCode(mobile, code);
            if (error != null) {
                return fail(error);
            }
        } else {
            account = accounts.get(p.getOrDefault("username", ""));
            if (account == null || !account.passwordHash.equals(md5(p.getOrDefault("password", "")))) {
                return fail("账号或密码错误");
            }
            if (!mobile.isEmpty()) {
                // the phone check: the account proves a mobile with its code
                if (byMobile(mobile) != null && byMobile(mobile) != account) {
                    return fail("该手机号已绑定其他账号");
                }
                String error = checkCode(mobile, code);
                if (error != null) {
                    return fail(error);
                }
                account.mobile = mobile;
            }
        }
        return userData(account, "登录成功");
    }

    private JsonObject register(Map<String, String> p) {
        String password = p.getOrDefault("password", "");
        if (password.length() < 6 || password.length() > 20) {
            return fail("密码须为6-20位");
        }
        Account account = new Account();
        account.type = Integer.parseInt(p.getOrDefault("loginType", "1"));
        if (account.type == 3) {
            do {
                account.username = "mkg" + (10000000 + random.nextInt(90000000));
            } while (accounts.containsKey(account.username));
        } else if (account.type == 2) {
            String mobile = p.getOrDefault("mobile", "");
            String error = byMobile(mobile) != null ? "该手机号已注册" : checkCode(mobile, p.getOrDefault("code", ""));
            if (error != null) {
                return fail(error);
            }
            account.username = mobile;
            account.mobile = mobile;
        } else {
            account.username = p.getOrDefault("username", "");
            if (!account.username.matches("[A-Za-z][A-Za-z0-9_]{3,19}")) {
                return fail("账号须为字母开头的4-20位字母、数字或下划线");
            }
            if (accounts.containsKey(account.username)) {
                return fail("该账号已存在");
            }
        }
        account.userId = String.valueOf(nextUserId++);
        account.passwordHash = md5(password);
        accounts.put(account.username, account);
        return userData(account, "注册成功");
    }

    private JsonObject userData(Account account, String msg) {
        account.token = newToken();
        byToken.put(account.token, account);
        JsonObject data = new JsonObject();
        data.addProperty("username", account.username);
        data.addProperty("userId", account.userId);
        data.addProperty("token", account.token);
        data.addProperty("accessToken", md5(account.token + secret));
        data.addProperty("userType", account.type);
        data.addProperty("isLogin", account.banTip.isEmpty() ? 1 : 0);
        data.addProperty("tip", account.banTip);
        data.addProperty("phoneAuthType", requirePhone && account.mobile.isEmpty() ? 1 : 0);
        data.addProperty("idFlag", account.idCard.isEmpty() ? 1 : 0);
        data.addProperty("loginAuthType", loginAuthType);
        data.addProperty("orderAuthType", orderAuthType);
        data.addProperty("cancelTip", "根据国家规定，未实名认证的账号无法进入游戏");
        data.addProperty("onlineRate", onlineRate);
        data.addProperty("onlineStatus", 1);
        return ok(msg, data);
    }

    private JsonObject online(Account account, Map<String, String> p) {
        boolean elsewhere = !account.token.equals(p.get("token"));
        JsonObject data = new JsonObject();
        data.addProperty("isOnline", elsewhere ? 2 : 1);
        return ok(elsewhere ? "您的账号已在其他设备登录，请重新登录" : "", data);
    }

    private static boolean validId(String id) {
        if (id.matches("\\d{15}")) {
            return true; // the old form, without a check character
        }
        if (!id.matches("\\d{17}[0-9xX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return Character.toLowerCase(id.charAt(17)) == "10x98765432".charAt(sum % 11);
    }

    private JsonObject realName(Account account, Map<String, String> p) {
        String name = p.getOrDefault("realName", "").trim();
        String id = p.getOrDefault("idCard", "");
        if (name.isEmpty() || !validId(id)) {
            return fail("姓名或身份证号码有误");
        }
        account.realName = name;
        account.idCard = id;
        return ok("实名认证成功", null);
    }

    private JsonObject createOrder(Account account, Map<String, String> p) {
        int fee = Integer.parseInt(p.getOrDefault("totalFee", "0"));
        if (fee <= 0) {
            return fail("金额有误");
        }
        Order order = new Order();
        order.orderId = "MK" + gameId + String.format("%06d", nextOrder++);
        order.account = account;
        order.productName = p.getOrDefault("productName", "");
        order.totalFee = fee;
        orders.put(order.orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.orderId);
        data.addProperty("payUrl", url().replace("/api", "/pay") + "?orderId=" + order.orderId);
        return ok("", data);
    }

    private JsonObject orderStatus(Account account, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (String orderId : p.getOrDefault("orderIds", "").split(",")) {
            Order order = orders.get(orderId);
            if (order != null && order.account == account) {
                JsonObject item = new JsonObject();
                item.addProperty("orderId", order.orderId);
                item.addProperty("status", order.status);
                list.add(item);
            }
        }
        return ok("", list);
    }
}
