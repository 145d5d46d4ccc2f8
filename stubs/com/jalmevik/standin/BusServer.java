// Stand-in for the app's own bus-ticket server (the real one can't be had): HTTP on 127.0.0.1,
// the RSA wire format of the app API and the routing to Services. Plain JDK
// (com.sun.net.httpserver) and Gson.
package com.jalmevik.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BusServer {

    /** The key pair made for this stand-in (the app holds the same pair): X.509 public, PKCS#8 private, base64. */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2h71jqZnPURzF7nSgPtO/34cpLCdEzD91/wxLdWA7JvLaargkqUI8degDQ0tmAX7aEeo6o+/Wv+53dOKyN8AKFeFo1QVZOex97fZwsrlkC4z/7OARGUSzI/obbhNQvfoXJbwFd1aF7h89cYrsqGJ0Q4okszqnz6ufkpuFhmZzAQIDAQAB";
    public static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALaHvWOpmc9RHMXudKA+07/fhyksJ0TMP3X/DEt1YDsm8tpquCSpQjx16ANDS2YBftoR6jqj79a/7nd04rI3wAoV4WjVBVk57H3t9nCyuWQLjP/s4BEZRLMj+htuE1C9+hclvAV3VoXuHz1xiuyoYnRDiiSzOqfPq5+Sm4WGZnMBAgMBAAECgYBBbQhKp+k08YsRu3ZcVgjKdtHYxTXSKC/7GI+MoKb8rOpRtf0JTw4p481lFgL5rkGM4u0FVevLGwLcGK6FWQxhNUppvp6F3qQErGks4tzrJJcJykYvm0YhWyrBiHpNasVHnYv1WDILrV02NJguBqcWhrCZghlnToSqReHWO/zpQQJBAO+ejYYf0dUSEzcBv1HxpXbkz2O2ThNJgSw+bQP0J+0gAeWRGbnNtiK+Ko/6vhpSo5k/y9UGdUFSwbC0KqLmhskCQQDDAhoDg394L+VMmx7mgljmFVOqt7qHasrncJDsLYCIBncrUF3qM0Eo4imrpcva/7pe6LYwZV/yOccRQOENo855AkBRsuScC3NWy4/jnGPoA5UgAYm4fKsIJnK1bB9tTqziS5x58kwsLrhgBiiq6JoyjWScVsUfv9Dw0c+aeQNkgWcJAkBP642TwRG9xQtZkP1iBSu/6B+pCLFmjErp/UU3thJGLTgrxT0oHadnxQDE+ycH8uSDvyXjwbhHwowmMwvJFkgpAkEAu3Q7tyeGXkYgnbwbz6bpbmVrw65jhEjUsmQlY8LalTvIPJV6HBhPpX5lSBpzfndH0sewA2OGDE06DvnNuOr0cw==";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static String baseUrl;
    private static Store store;

    private BusServer() {
    }

    /** Starts the server once (later calls return the same URL): "http://127.0.0.1:<port>". */
    public static synchronized String start() {
        if (server != null) return baseUrl;
        store();
        server = listen("/", BusServer::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    /** A server on a free port of 127.0.0.1 that hands the requests under path to handler. */
    static HttpServer listen(String path, HttpHandler handler) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext(path, handler);
        // Started from a daemon thread, so the server's own thread is a daemon and never keeps the JVM alive.
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    /** The in-memory state (made on first use, also without start()). */
    public static synchronized Store store() {
        if (store == null) store = new Store();
        return store;
    }

    /** The running server, e.g. for another stand-in to add its own context on the same port; null before start(). */
    public static synchronized HttpServer httpServer() {
        return server;
    }

    static String baseUrl() {
        return baseUrl;
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/static/")) {
                String name = path.substring(8);
                if (name.endsWith(".png")) {
                    type = "image/png";
                    out = png(name);
                } else if (name.endsWith(".apk")) {
                    type = "application/vnd.android.package-archive";
                    out = ("stand-in package " + name).getBytes(StandardCharsets.UTF_8);
                } else if (name.equals("coupons.html")) {
                    type = "text/html; charset=utf-8";
                    Store s = store();
                    synchronized (s) {
                        out = Services.couponPage(s, form(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                    }
                } else {
                    type = "text/html; charset=utf-8";
                    out = ("<html><body><h3>" + name + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
                }
            } else {
                Map<String, String> form = form(ex.getRequestURI().getRawQuery());
                String service = path.startsWith("/discountbus/") ? path.substring(1) : form.get("service");
                form.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                Map<String, String> params = form.containsKey("param") ? plain(decrypt(form.get("param").replace(' ', '+'))) : form;
                Services.Reply r;
                Store s = store();
                synchronized (s) {
                    r = Services.call(s, service, params);
                }
                out = envelope(r).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                out = envelope(Services.fail("服务器内部错误")).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e2) {
                out = new byte[0];
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** {"result": b64, "value": b64} around {"is_success", "error", "response"}. */
    static String envelope(Services.Reply r) throws Exception {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("is_success", r.ok);
        payload.put("error", r.error == null ? "" : r.error);
        Object resp = prune(r.response);
        payload.put("response", resp == null ? "" : resp);
        String enc = encrypt(GSON.toJson(payload));
        Map<String, String> env = new LinkedHashMap<>();
        env.put("result", enc);
        env.put("value", enc);
        return GSON.toJson(env);
    }

    /** Drops nulls and empty objects: family B turns every "{}" into null. */
    @SuppressWarnings("unchecked")
    private static Object prune(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                Object v = prune(e.getValue());
                if (v != null) m.put(e.getKey(), v);
            }
            return m.isEmpty() ? null : m;
        }
        if (o instanceof List) {
            List<Object> l = new java.util.ArrayList<>();
            for (Object v : (List<Object>) o) {
                Object p = prune(v);
                if (p != null) l.add(p);
            }
            return l;
        }
        return o;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The decrypted "&k1=v1&k2=v2" (not URL-encoded; JSON may sit in values). */
    static Map<String, String> plain(String s) {
        Map<String, String> m = new HashMap<>();
        if (s.startsWith("&")) s = s.substring(1);
        for (String pair : s.split("&(?=[A-Za-z_][A-Za-z0-9_]*=)")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(pair.substring(0, i), pair.substring(i + 1));
        }
        return m;
    }

    // ---- RSA/ECB/PKCS1Padding in blocks: plaintext blocks of k-11 bytes (117), cipher blocks of k bytes (128),
    // cipher blocks concatenated, the whole Base64-encoded once (standard alphabet, padded, no line breaks).

    /** Encrypts a reply with the public key (the app decrypts with its private key). */
    public static String encrypt(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY))), plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** Decrypts a request's param with the private key (the app encrypts with its public key). */
    public static String decrypt(String b64) throws Exception {
        return new String(rsa(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))),
                Base64.getDecoder().decode(b64.replaceAll("\\s", ""))), StandardCharsets.UTF_8);
    }

    private static byte[] rsa(int mode, Key key, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(mode, key);
        int k = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
        int block = mode == Cipher.ENCRYPT_MODE ? k - 11 : k;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += block) out.write(c.doFinal(in, i, Math.min(block, in.length - i)));
        return out.toByteArray();
    }

    /** A plain coloured picture for the banner, menu, ad and share image URLs the server hands out. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(360, 150, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
