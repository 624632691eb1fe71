// Replacement of the app's backend (the real one can't be had): a small HTTP server with in-memory
// state loaded from stubs/server/seed.json. This file holds the HTTP side: routing, query and
// multipart parsing, the request-signing check and the media files. Store.java holds the rules.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    static final Path DIR = Paths.get("stubs", "server");
    private static final String NONCE_KEY = "0123456789abcdef";
    private static final Pattern CLASS_ID = Pattern.compile("class/(\\d+)");
    private static final Pattern CLASS_PRE_ORDER = Pattern.compile("class/(\\d+)/pre-order");
    private static final Pattern PAYMENT_INFO = Pattern.compile("payment/info/(\\d+)");

    private final HttpServer server;
    private final Store store;
    private boolean verbose;
    /** Raw bodies that tests make the server answer instead of its rules, by path after /api/. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        store = new Store(DIR.resolve("seed.json"), DIR.resolve("media"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Answers the path (after /api/) with this raw body from now on, as a backend that sends it would. */
    public void answer(String path, String body) {
        answers.put(path, body);
    }

    /**
     * Lets a test read the code last issued for a mobile number. This is the same code that
     * sendCode writes to the log, and it is read under the store's lock like every other access to
     * state.
     */
    public String lastCode(String mobile) {
        synchronized (store) {
            return store.lastCodes.get(mobile);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = URI.create(com.zenrovik.courtreservation.network.RetrofitClientInstance.BASE_URL).getPort();
        BackendServer backend = start(port);
        backend.verbose = true;
        log("backend listening on http://localhost:" + port + "/api/ (media: /media/{id})");
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println(LocalTime.now().withNano(0) + " " + line);
    }

    /** A parsed request: path after /api/, query and multipart values, multipart bytes. */
    static class Req {
        String method;
        String path;
        String host;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String param(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        List<String> params(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        int intParam(String name) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (RuntimeException e) {
                return -1;
            }
        }

        void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (verbose) {
                log(ex.getRequestMethod() + " " + ex.getRequestURI());
            }
            if (path.startsWith("/media/") && ex.getRequestMethod().equals("GET")) {
                Store.Media media;
                synchronized (store) {
                    media = store.media.get(Store.toInt(path.substring("/media/".length())));
                }
                if (media == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, media.type, media.bytes);
                }
                return;
            }
            if (!path.startsWith("/api/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = path.substring("/api/".length());
            req.host = ex.getRequestHeaders().getFirst("Host");
            parseQuery(ex.getRequestURI().getRawQuery(), req);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), req);
            }
            // Once a test has set a body for this path with answer, that body is sent as it stands
            // with status 200, whatever it says. The request still has to be parsed first, but the
            // store's rules and the signing check are never run for it.
            if (answers.containsKey(req.path)) {
                send(ex, 200, "application/json; charset=utf-8", answers.get(req.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            synchronized (store) {
                reply = route(req, ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("Nonce"));
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (verbose) {
                log("  -> " + (reply.has("code") ? reply.get("code") : "") + " " + (reply.has("message") ? reply.get("message") : ""));
            }
            send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Dispatches to the store; null for an unknown path. */
    private JsonObject route(Req r, String authorization, String nonce) {
        String key = r.method + " " + r.path;
        switch (key) {
            case "POST register":
                return store.register(r);
            case "POST login":
                return store.login(r);
            case "POST version2":
                return store.version2(r);
            default:
        }
        Store.Device device = signedDevice(authorization, nonce);
        if (device == null) {
            JsonObject invalid = new JsonObject();
            invalid.addProperty("message", "Not a valid API request");
            return invalid;
        }
        switch (key) {
            case "POST check/reserve":
                return store.activeReserves(device);
            case "POST login-mobile":
                return store.loginMobile(r, device);
            case "POST user/verify-mobile":
                return store.verifyMobile(r, device);
            case "GET user/profile":
                return store.profile(device);
            case "POST user/profile":
                return store.editProfile(r, device);
            case "POST sans":
                return store.sans(r, device);
            case "POST reserve/check":
                return store.checkSans(r, device);
            case "POST pre-order":
                return store.preOrderSans(r, device);
            case "POST payment/validate":
                return store.validatePayment(r, device);
            case "GET courts":
                return store.courts(r, device);
            case "GET complexes":
                return store.complexes(r, device);
            case "GET settings":
                return store.settings(device);
            case "GET news":
                return store.news(r, device);
            case "GET sliders":
                return store.sliders(r, device);
            case "GET credits":
                return store.credits(device);
            case "GET reserve":
                return store.reserves(r, device);
            case "GET class":
                return store.classes(r, device);
            case "GET class/my_reserves":
                return store.classReserves(r, device);
            default:
        }
        Matcher m;
        if (r.method.equals("GET") && (m = PAYMENT_INFO.matcher(r.path)).matches()) {
            return store.paymentInfo(Integer.parseInt(m.group(1)), device);
        }
        if (r.method.equals("POST") && (m = CLASS_PRE_ORDER.matcher(r.path)).matches()) {
            return store.preOrderClass(Integer.parseInt(m.group(1)), device);
        }
        if (r.method.equals("GET") && (m = CLASS_ID.matcher(r.path)).matches()) {
            return store.classDetail(Integer.parseInt(m.group(1)), r, device);
        }
        return null;
    }

    /**
     * The signing check: Nonce is the client's yyyyMMddHHmmss time under the fixed key; the token
     * key is yyyy + mmss of that time; Authorization is the access token under that key.
     */
    private Store.Device signedDevice(String authorization, String nonce) {
        if (authorization == null || nonce == null) {
            return null;
        }
        try {
            String time = decrypt(NONCE_KEY, nonce);
            if (!time.matches("\\d{14}")) {
                return null;
            }
            String token = decrypt(time.substring(0, 4) + time.substring(10, 14), authorization);
            return store.devicesByToken.get(token);
        } catch (Exception e) {
            return null;
        }
    }

    /** Base64 of iv (16 bytes) + AES/CBC/PKCS5 ciphertext; key = the key's UTF-8 bytes in 16 bytes. */
    static String decrypt(String key, String text) throws Exception {
        byte[] all = Base64.getDecoder().decode(text.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    private static void parseQuery(String rawQuery, Req r) {
        if (rawQuery == null) {
            return;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                r.add(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m.find() ? m.group(1) : "";
    }

    /** Splits a multipart/form-data body into params (as text) and files (the same parts as bytes). */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            int headEnd = indexOf(body, headerEnd, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
            if (next < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = headerAttribute(head, "name");
            if (name != null) {
                r.files.put(name, content);
                r.add(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerAttribute(String head, String attribute) {
        Matcher m = Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
