/*
 * Stand-in for the SDK's own server (pay.union.example / manage.sdk.example), which can't be had
 * here: a small HTTP server on this machine that keeps accounts, tokens, orders, online states and
 * platform logs in memory and answers each form POST from what it received, and serves each order's
 * QR picture (a PNG of its pay address). Point the settings key sdk_host at url() so that
 * HostChecker sends the SDK's requests here.
 */
package com.peltetra.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class SdkServer {
    private static final String EXPIRED = "登录信息已过期，请重新登录";
    private static final String PAY_PAGE = "https://pay.union.example/app/pay/index.php";

    /** A player's account and its real-name state. */
    public static class Account {
        public final String uid;
        public final String account;
        public String phone = "";
        public int ageCertification = 0;
        public int touristPayType = 0;
        public boolean payButNotCertification = false;
        public int age = 0;

        public Account(String uid, String account) {
            this.uid = uid;
            this.account = account;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, String> phoneAuthTokens = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final Map<String, Boolean> online = new ConcurrentHashMap<>();
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
    private final AtomicInteger sequence = new AtomicInteger(1000);
    private HttpServer server;

    public SdkServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The carrier has verified this one-click login token for the phone number. */
    public void addPhoneAuthToken(String authToken, String phone) {
        phoneAuthTokens.put(authToken, phone);
    }

    private Account accountOfToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(read(exchange.getRequestBody()));
        String name = path.substring(path.lastIndexOf('/') + 1);
        if ("qrcode.php".equals(name)) {
            String query = exchange.getRequestURI().getRawQuery();
            byte[] png = qrcode(parse(query == null ? "" : query).get("order"));
            if (png == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                send(exchange, "image/png", png);
            }
            return;
        }
        JSONObject answer;
        try {
            switch (name) {
                case "ApiMobileLoginUnion.php":
                    answer = loginUnion(form);
                    break;
                case "ApiMobileLoginPhoneAuth.php":
                    answer = loginPhone(form);
                    break;
                case "ApiMobilePay.php":
                    answer = pay(form, false);
                    break;
                case "ApiMobilePayUnionBzhanGame.php":
                    answer = pay(form, true);
                    break;
                case "ApiMobileOnline.php":
                    answer = onlineState(form);
                    break;
                case "ApiMobilePlatformLog.php":
                    logs.add(form);
                    answer = new JSONObject().put("status", true);
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A PNG of a QR code of the order's pay address; null for an order not held here. */
    private byte[] qrcode(String orderId) throws IOException {
        if (orderId == null || !orders.containsKey(orderId)) {
            return null;
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(PAY_PAGE + "?order=" + orderId, BarcodeFormat.QR_CODE, 200, 200);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private JSONObject loginUnion(Map<String, String> form) throws JSONException {
        String uid = form.getOrDefault("uid", "");
        if (uid.isEmpty() || form.getOrDefault("access_key", "").isEmpty()) {
            return refuse("登录验证失败");
        }
        Account account = accounts.computeIfAbsent(uid, id -> new Account(id, "union_" + id));
        return loggedIn(account);
    }

    private JSONObject loginPhone(Map<String, String> form) throws JSONException {
        String phone = phoneAuthTokens.remove(form.getOrDefault("auth_token", ""));
        if (phone == null) {
            return refuse("号码认证失败");
        }
        Account found = null;
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                found = account;
            }
        }
        if (found == null) {
            String uid = String.valueOf(sequence.incrementAndGet());
            found = new Account(uid, "phone_" + uid);
            found.phone = phone;
            accounts.put(uid, found);
        }
        return loggedIn(found);
    }

    private JSONObject loggedIn(Account account) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.uid);
        JSONObject realName = new JSONObject()
                .put("age_certification", account.ageCertification)
                .put("tourist_pay_type", account.touristPayType)
                .put("pay_but_not_certification", account.payButNotCertification);
        JSONObject info = new JSONObject(realName.toString())
                .put("uid", account.uid)
                .put("account", account.account)
                .put("phone", account.phone)
                .put("token", token)
                .put("age", account.age)
                .put("realNameLimitData", realName.toString());
        return new JSONObject().put("status", true).put("info", info);
    }

    private JSONObject pay(Map<String, String> form, boolean union) throws JSONException {
        Account account = accountOfToken(form.get("token"));
        if (account == null) {
            return refuse(EXPIRED);
        }
        BigDecimal money;
        try {
            money = new BigDecimal(form.getOrDefault("money", ""));
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            return refuse("充值金额错误");
        }
        String orderId = "RY" + sequence.incrementAndGet();
        form.put("order", orderId);
        orders.put(orderId, form);
        JSONObject info = new JSONObject();
        if (union) {
            info.put("order", orderId).put("sign", sign(orderId + "|" + account.uid + "|" + money.toPlainString()));
        } else {
            JSONObject data = new JSONObject()
                    .put("agent_bill_id", orderId)
                    .put("money", money.toPlainString())
                    .put("goodName", form.getOrDefault("goodName", ""))
                    .put("uid", account.uid);
            info.put("orderID", orderId)
                    .put("postURL", PAY_PAGE)
                    .put("data", data)
                    .put("qrcode_url", "qrcode".equals(form.get("payType"))
                            ? "https://pay.union.example/app/pay/qrcode.php?order=" + orderId : "");
        }
        return new JSONObject().put("status", true).put("info", info);
    }

    private JSONObject onlineState(Map<String, String> form) throws JSONException {
        String token = form.getOrDefault("token", "");
        if (accountOfToken(token) == null) {
            return refuse(EXPIRED);
        }
        online.put(token, "1".equals(form.get("online")));
        return new JSONObject().put("status", true);
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("status", false).put("info", message);
    }

    private static String sign(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
