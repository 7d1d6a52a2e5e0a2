// Stand-in for the app's backend (ucenter/openapi/search/mobile/api hosts, the cdn hosts and the
// Qiniu hosts): one JVM-local server on 127.0.0.1 ports 80, 443, 10085 and 10088 (chat), telling the
// hosts apart by the Host header. State is in memory, seeded from stubs/server/seed.json.
package server;

import com.google.gson.*;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class StandInServer {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final Object LOCK = new Object();
    static final String SEED = "stubs/server/seed.json";
    static final String CDN = "http://cdn.viewpoint.example/";
    static final Map<String, H> R = new HashMap<>();
    static final Map<String, SSLContext> TLS = new java.util.concurrent.ConcurrentHashMap<>();
    static KeyManager[] keys;
    static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });
    static final Map<String, byte[]> FILES = new HashMap<>();
    static JsonObject seed;
    static int seq = 1000;

    interface H {
        JsonElement h(Req r) throws Exception;
    }

    /** The last SMS code sent to mobile (the SMS gateway's stand-in keeps it), or null. */
    public static String smsCode(String mobile) {
        return System.getProperty("standin.sms." + mobile);
    }

    /**
     * The administrator's part: publishes `json` in place of the seed's setting `key` ("version",
     * "launch", "privacy"), as releasing a new version or launch image would; null takes it back.
     * Kept in a system property, like smsCode, so that every Robolectric sandbox reaches it.
     * Returns what was published before (null: the seed's).
     */
    public static String admin(String key, String json) {
        String old = System.getProperty("standin.admin." + key);
        if (json == null) {
            System.clearProperty("standin.admin." + key);
        } else {
            System.setProperty("standin.admin." + key, json);
        }
        return old;
    }

    /**
     * A test's hold on the final report of an article upload (setAttachmentState), so that something
     * (the login running out) happens before it is answered; false releases it. Kept in a system
     * property, like smsCode, so that every Robolectric sandbox reaches it.
     */
    public static void holdReports(boolean hold) {
        if (hold) {
            System.setProperty("standin.hold", "on");
        } else {
            System.clearProperty("standin.hold");
        }
    }

    /** True while a final report waits on the hold. */
    public static boolean reportHeld() {
        return "held".equals(System.getProperty("standin.hold"));
    }

    /** Waits, at most 10 s, while a test holds the final reports; the caller is known after it. */
    static void holdReport() {
        if (System.getProperty("standin.hold") != null) {
            System.setProperty("standin.hold", "held");
            for (int i = 0; i < 500 && System.getProperty("standin.hold") != null; i++) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** The seed's setting `key`, or what the administrator published in its place. */
    static JsonElement setting(String key) {
        String json = System.getProperty("standin.admin." + key);
        return json != null ? JsonParser.parseString(json) : seed.get(key);
    }

    /**
     * The pay service's notice for the newest order (a test's own call: no pay app answers here):
     * marks it paid; returns its out_trade_no, or null when there is no order. Sent to the running
     * server as the pay service would (over HTTP), so that every Robolectric sandbox reaches it.
     */
    public static String payOrder() {
        try {
            HttpURLConnection h = (HttpURLConnection) new URL("http://ucenter.host.example/standin/payOrder").openConnection();
            JsonObject o = JsonParser.parseString(new String(h.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return o.get("outTradeNo").isJsonNull() ? null : o.get("outTradeNo").getAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A failed call: answered with resultCode `code` and `message`. */
    static class F extends RuntimeException {
        final int code;

        F(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * Starts the server once per JVM (a system property marks it: a second Robolectric sandbox loads
     * this class again and then uses the server already running).
     */
    public static synchronized void start() {
        if (System.getProperty("standin.server") != null) {
            return;
        }
        try {
            Api.load(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject());
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            keys = keys();
            listen(new ServerSocket(80, 50, lo), false);
            listen(new ServerSocket(10085, 50, lo), false);
            listen(new ServerSocket(443, 50, lo), true);
            Chat.boot(new InetSocketAddress(lo, 10088));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
        System.setProperty("standin.server", "127.0.0.1");
        System.out.println("[server] listening on 127.0.0.1:80,443,10085,10088");
    }

    /**
     * Qiniu's zone query is https (uc.qbox.me): a self-signed certificate for the Qiniu hosts is made
     * with the JDK's keytool and made the JVM's trust store.
     */
    static KeyManager[] keys() throws Exception {
        File ks = File.createTempFile("standin", ".p12");
        ks.delete();
        ks.deleteOnExit();
        char[] pw = "standin".toCharArray();
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "qiniu", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=uc.qbox.me", "-ext", "SAN=dns:uc.qbox.me,dns:uplog.qbox.me",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "standin", "-keypass", "standin")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IOException("keytool: " + out);
        }
        System.setProperty("javax.net.ssl.trustStore", ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            k.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(k, pw);
        return kmf.getKeyManagers();
    }

    /** Server side TLS over an accepted socket, by Conscrypt when it is the first provider (Robolectric). */
    static Socket secure(Socket s) throws Exception {
        String first = Security.getProviders()[0].getName();
        SSLContext c = TLS.get(first);
        if (c == null) {
            c = first.equals("Conscrypt") ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", "SunJSSE");
            c.init(keys, null, null);
            TLS.put(first, c);
        }
        SSLSocket t = (SSLSocket) c.getSocketFactory().createSocket(s, null, s.getPort(), true);
        t.setUseClientMode(false);
        return t;
    }

    /**
     * A plain HTTP/1.1 loop (the JDK's HttpServer refuses request lines with a raw '|', which
     * okhttp sends for the launch image's "...|imageslim" query).
     */
    static void listen(ServerSocket ss, boolean tls) {
        POOL.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    POOL.execute(() -> {
                        try (Socket s = tls ? secure(c) : c) {
                            InputStream in = new BufferedInputStream(s.getInputStream());
                            for (String line; (line = line(in)) != null; ) {
                                if (!line.isEmpty() && !exchange(line, in, s.getOutputStream())) {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("[server] " + e);
                        }
                    });
                } catch (IOException e) {
                    System.out.println("[server] " + e);
                }
            }
        });
    }

    static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; b.write(c)) {
            if (c < 0) {
                return null;
            }
        }
        return b.toString(StandardCharsets.ISO_8859_1).replaceAll("\r$", "");
    }

    /** Reads one request after its request line and answers it; false when the connection closes. */
    static boolean exchange(String requestLine, InputStream in, OutputStream os) throws IOException {
        Map<String, String> hd = new HashMap<>();
        for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
            int i = h.indexOf(':');
            hd.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(hd.get("expect"))) {
            os.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            os.flush();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(hd.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                body.write(in.readNBytes(n));
            }
            while (!line(in).isEmpty()) {
                // trailers
            }
        } else if (hd.containsKey("content-length")) {
            body.write(in.readNBytes(Integer.parseInt(hd.get("content-length"))));
        }
        String[] rl = requestLine.split(" ");
        Req r = new Req(rl[0], rl[1], hd, body.toByteArray());
        byte[] out;
        String type = "application/json;charset=utf-8", tag;
        int status = 200;
        try {
            JsonElement res;
            synchronized (LOCK) {
                H h = R.get(r.host + "/" + r.path);
                if (h == null && (r.host.endsWith(".qiniup.com") || r.host.endsWith(".qbox.me"))) {
                    h = Qiniu::handle;
                }
                try {
                    res = h != null ? h.h(r) : FILES.containsKey(r.path) && r.method.equals("GET") ? null : err(1, "接口不存在");
                } catch (F f) {
                    res = err(f.code, f.getMessage());
                }
            }
            if (res != null && res.isJsonObject() && res.getAsJsonObject().has("_status")) {
                status = res.getAsJsonObject().remove("_status").getAsInt();
            }
            if (res == null) {
                out = FILES.get(r.path);
                type = r.path.endsWith(".html") ? "text/html;charset=utf-8" : r.path.endsWith(".png") ? "image/png"
                        : r.path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
                tag = "file " + out.length;
            } else {
                out = G.toJson(res).getBytes(StandardCharsets.UTF_8);
                JsonElement code = res.isJsonObject() ? res.getAsJsonObject().get("resultCode") : null;
                tag = code == null ? String.valueOf(status) : code + " " + res.getAsJsonObject().get("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = G.toJson(err(1, "服务器错误")).getBytes(StandardCharsets.UTF_8);
            tag = e.toString();
        }
        System.out.println("[server] " + r.method + " " + r.host + "/" + r.path + " " + r.p.keySet() + " -> " + tag);
        // Every status other than 200 is sent with the reason phrase "Error", whereas HTTP/1.1
        // servers send the phrase that belongs to the code. Clients go by the number alone.
        os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
                + "\r\nX-Reqid: standin" + System.nanoTime() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        os.write(out);
        os.flush();
        return !"close".equalsIgnoreCase(hd.get("connection"));
    }

    /** One request: form body and query merged into p, the user of the userToken header or param. */
    static class Req {
        final Map<String, String> p = new HashMap<>(), hd;
        final String host, path, method, contentType;
        final byte[] body;
        final JsonObject user;

        Req(String method, String target, Map<String, String> hd, byte[] body) {
            this.method = method;
            this.hd = hd;
            this.body = body;
            host = hd.getOrDefault("host", "").toLowerCase().replaceAll(":(80|443)$", "");
            int q = target.indexOf('?');
            path = (q < 0 ? target : target.substring(0, q)).replaceFirst("^[a-z]+://[^/]*", "").replaceFirst("^/+", "");
            contentType = hd.getOrDefault("content-type", "");
            form(q < 0 ? null : target.substring(q + 1));
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8));
            }
            if (path.equals("Mapi/Article/setAttachmentState")) {
                holdReport();
            }
            String t = hd.get("usertoken");
            synchronized (LOCK) {
                user = Api.TOKENS.get(t == null || t.isEmpty() ? s("userToken") : t);
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                try {
                    p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    p.put(kv, "");
                }
            }
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int d) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return d;
            }
        }

        /** The signed-in user; code 2 (sign in again) without one. */
        JsonObject u() {
            if (user == null) {
                throw new F(2, "登录已失效，请重新登录");
            }
            return user;
        }

        /** The signed-in user's reporter record. */
        JsonObject rep() {
            JsonObject u = u();
            if (!u.has("reporter")) {
                throw new F(1, "您还不是通讯员");
            }
            return u.getAsJsonObject("reporter");
        }

        String need(String k, String what) {
            if (s(k).isEmpty()) {
                throw new F(1, what);
            }
            return s(k);
        }
    }

    // ---- JSON helpers ----

    static JsonObject J(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : G.toJsonTree(v));
        }
        return o;
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = J("resultCode", 0, "message", "");
        J(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    static JsonObject err(int code, String msg) {
        return J("resultCode", code, "message", msg);
    }

    static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    static long l(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        if (o.has(k)) {
            o.getAsJsonArray(k).forEach(e -> l.add(e.getAsJsonObject()));
        }
        return l;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String id() {
        return String.valueOf(++seq);
    }

    // ---- files ----

    /** A solid-colour PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    /** Width and height of an image file, or null. */
    static int[] size(byte[] b) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
            return img == null ? null : new int[]{img.getWidth(), img.getHeight()};
        } catch (IOException e) {
            return null;
        }
    }
}
