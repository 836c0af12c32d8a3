/*
 * Stand-in for the app's API server, which can't be had: a small working replacement on this
 * machine (plain JDK HTTP server). It serves POST /check_referral, /ssdfsff_886671fdsd (register),
 * /login and /ads as the app calls them, keeps the users it registered in memory, encrypts the
 * user and ad fields as the app's MCrypt expects, and sends a fresh random "rendom" header with
 * every answer. Settings (system properties): farmsnow.api.port (8086), farmsnow.stub.referral
 * (the starting referral code, FARMSNOW), farmsnow.stub.banner, .banner2, .banner3,
 * .interstitial, .max_size, .app_id (ad unit ids), farmsnow.stub.tele_link (telegram link).
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    /** AES key and IV shared with the app's MCrypt. */
    private static final String KEY = "fn7Q2xLp9Rv4Tz1K";
    private static final String IV = "Hs3Wd8Yb6Mc0Ng5J";

    static final class User {
        String id, uniqueId, mobile, username, password, referral, referralKey;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    private int busyAnswers;

    public ApiServer() throws IOException {
        int port = Integer.getInteger("farmsnow.api.port", 8086);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The next {@code count} answers are status "9": busy, try again. */
    public synchronized void answerBusy(int count) {
        busyAnswers = count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = status("0", "POST only");
        } else {
            answer = answer(exchange.getRequestURI().getPath(),
                    form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.getResponseHeaders().add("rendom", hex(randomBytes(16)));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(String path, Map<String, String> form) {
        if (busyAnswers > 0) {
            busyAnswers--;
            return status("9", "Server busy, try again");
        }
        switch (path) {
            case "/check_referral":
                return validReferral(form.get("referral"))
                        ? status("1", "Valid referral code") : status("0", "Invalid referral code");
            case "/ssdfsff_886671fdsd":
                return register(form);
            case "/login":
                User user = usersByMobile.get(String.valueOf(form.get("mobile")));
                return user != null && user.password.equals(form.get("password"))
                        ? withUser(status("1", "Login successful"), user)
                        : status("0", "Invalid mobile number or password");
            case "/ads":
                return status("1", "Ads").replaceFirst("}$", ",\"ads\":{"
                        + field("banner", setting("banner", "ca-app-pub-3940256099942544/6300978111")) + ","
                        + field("banner2", setting("banner2", "ca-app-pub-3940256099942544/6300978111")) + ","
                        + field("banner3", setting("banner3", "ca-app-pub-3940256099942544/6300978111")) + ","
                        + field("interstrial", setting("interstitial", "ca-app-pub-3940256099942544/1033173712")) + ","
                        + field("max_size", setting("max_size", "5")) + ","
                        + field("fb_bannerid", setting("app_id", "ca-app-pub-3940256099942544~3347511713")) + ","
                        + field("fb_fullscreenid", setting("tele_link", "https://t.me/farmsnow_stub")) + "}}");
            default:
                return status("0", "Unknown request " + path);
        }
    }

    private String register(Map<String, String> form) {
        String mobile = form.get("mobile");
        if (!validReferral(form.get("referral"))) {
            return status("0", "Invalid referral code");
        }
        if (mobile == null || mobile.isEmpty() || usersByMobile.containsKey(mobile)) {
            return status("0", "Mobile number already registered");
        }
        User user = new User();
        user.id = String.valueOf(usersByMobile.size() + 1);
        user.uniqueId = UUID.randomUUID().toString();
        user.mobile = mobile;
        user.username = form.get("uname");
        user.password = form.get("password");
        user.referral = form.get("referral");
        user.referralKey = "FN" + hex(randomBytes(3)).toUpperCase();
        usersByMobile.put(mobile, user);
        return withUser(status("1", "Registered successfully"), user);
    }

    private boolean validReferral(String code) {
        if (code == null) {
            return false;
        }
        if (code.equals(setting("referral", "FARMSNOW"))) {
            return true;
        }
        for (User user : usersByMobile.values()) {
            if (user.referralKey.equals(code)) {
                return true;
            }
        }
        return false;
    }

    private String withUser(String status, User user) {
        return status.replaceFirst("}$", ",\"user_data\":{"
                + field("user_id", user.id) + "," + field("unique_id", user.uniqueId) + ","
                + field("mobile", user.mobile) + "," + field("username", user.username) + ","
                + field("referral", user.referral) + "," + field("refferal_key", user.referralKey) + "}}");
    }

    private static String status(String status, String message) {
        return "{\"status\":\"" + status + "\",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    /** "name":"hex of the AES cipher text of value". */
    private static String field(String name, String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return "\"" + name + "\":\"" + hex(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8))) + "\"";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String setting(String name, String fallback) {
        return System.getProperty("farmsnow.stub." + name, fallback);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
