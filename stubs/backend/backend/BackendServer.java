package backend;

// Stand-in for the app's HTTP backend (which can't be had): one JDK HttpServer on 127.0.0.1 that the app reaches
// through the JVM proxy settings: http:// requests directly, https:// ones through the TLS tunnel on the next port,
// which answers CONNECT, ends TLS with the key in backend.keystore and hands the request on to the HttpServer.
// It keeps its state in memory, saves it to a JSON file after each change, serves the JSON endpoints (Api), the
// help and invite pages, and the SMS outbox GET /sms?phone=.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class BackendServer {

    public State state = new State();
    final List<Map<String, Object>> packages = new ArrayList<>();
    final Map<String, Object> faq = new LinkedHashMap<>();
    final Map<String, Object> pages = new LinkedHashMap<>();

    private final File stateFile;
    private HttpServer http;
    private ServerSocket tunnel;
    private Api api;

    private BackendServer(File stateFile) {
        this.stateFile = stateFile;
    }

    @SuppressWarnings("unchecked")
    public static BackendServer start(int port, File stateFile, File dataDir) throws IOException {
        BackendServer s = new BackendServer(stateFile);
        if (stateFile.isFile()) {
            s.state = State.fromJson((Map<String, Object>) Json.parse(read(stateFile)));
        }
        File f = new File(dataDir, "packages.json");
        if (f.isFile()) {
            s.packages.addAll((List<Map<String, Object>>) Json.parse(read(f)));
        }
        f = new File(dataDir, "faq.json");
        if (f.isFile()) {
            s.faq.putAll((Map<String, Object>) Json.parse(read(f)));
        }
        f = new File(dataDir, "pages.json");
        if (f.isFile()) {
            s.pages.putAll((Map<String, Object>) Json.parse(read(f)));
        }
        s.api = new Api(s);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        s.tunnel = tunnel(port + 1, s.getPort());
        return s;
    }

    public void stop() {
        http.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Writes the state to the state file. */
    public synchronized void save() {
        try {
            File dir = stateFile.getAbsoluteFile().getParentFile();
            dir.mkdirs();
            File tmp = new File(dir, stateFile.getName() + ".tmp");
            Files.write(tmp.toPath(), Json.write(state.toJson()).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("cannot save " + stateFile, e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", 18080);
        File stateFile = new File(System.getProperty("backend.state", "target/backend-state.json"));
        File dataDir = new File(System.getProperty("backend.data", "stubs/backend/data"));
        start(port, stateFile, dataDir);
        System.out.println("backend listening on 127.0.0.1:" + port + " (http), " + (port + 1) + " (https tunnel)");
    }

    // ---------------------------------------------------------------- HTTP

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Adds the pairs of a query string; decoded pairs are URL-decoded first. */
    private static void pairs(String query, boolean decode, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode ? decode(k) : k, decode ? decode(v) : v);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                path = "/" + uri.getRawAuthority() + path;   // origin form "//api/..." read as an authority
            }
            path = path.replaceFirst("^/+", "/");

            Map<String, String> p = new LinkedHashMap<>();
            pairs(uri.getRawQuery(), true, p);
            if (p.containsKey("code")) {
                pairs(p.remove("code"), false, p);   // getGetStr: the caller's pairs and the identity in one value
            }
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                Map<?, ?> json = (Map<?, ?>) Json.parse(body);
                for (Map.Entry<?, ?> e : json.entrySet()) {
                    if (e.getValue() != null) {
                        p.put(String.valueOf(e.getKey()), e.getValue() instanceof String
                                ? (String) e.getValue() : Json.write(e.getValue()));
                    }
                }
            } else {
                pairs(body, true, p);
            }

            if (path.startsWith("/api/")) {
                Api.Reply r = api.call(path, p);
                if (r != null) {
                    Map<String, Object> env = new LinkedHashMap<>();
                    env.put("code", r.code);
                    env.put("msg", r.msg);
                    env.put("data", r.data);
                    send(ex, 200, "application/json", Json.write(env));
                    return;
                }
            } else if (path.equals("/sms")) {
                StringBuilder sb = new StringBuilder();
                String phone = p.get("phone");
                for (Object line : state.sms) {
                    if (phone == null || String.valueOf(line).contains(" phone=" + phone + " ")) {
                        sb.append(line).append('\n');
                    }
                }
                send(ex, 200, "text/plain", sb.toString());
                return;
            } else if (path.equals("/VuBangZhu/Info") && pages.get(p.get("did")) instanceof Map) {
                Map<?, ?> page = (Map<?, ?>) pages.get(p.get("did"));
                send(ex, 200, "text/html", html(String.valueOf(page.get("BiaoTi")), String.valueOf(page.get("NeiRong"))));
                return;
            } else if (path.equals("/VuBangZhu/cjwtInfo")) {
                for (Object list : faq.values()) {
                    for (Object o : (List<?>) list) {
                        Map<?, ?> q = (Map<?, ?>) o;
                        if (p.get("did") != null && p.get("did").equals(String.valueOf(q.get("Id")))) {
                            send(ex, 200, "text/html", html(String.valueOf(q.get("BiaoTi")), String.valueOf(q.get("NeiRong"))));
                            return;
                        }
                    }
                }
            } else if (path.equals("/Register/Index")) {
                send(ex, 200, "text/html", registerPage(ex.getRequestMethod(), p));
                return;
            }
            send(ex, 404, "text/plain", "not found: " + path);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error: " + e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- TLS tunnel

    /** Listens for CONNECT on the port; each tunnel ends TLS with the key in backend.keystore (PKCS12). */
    private static ServerSocket tunnel(int port, int httpPort) throws IOException {
        char[] pass = System.getProperty("backend.storepass", "changeit").toCharArray();
        SSLContext tls;
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend-tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            // Sets up the JDK's TLS tables now, while its own providers come first: Robolectric later puts
            // Conscrypt first, whose EC parameters refuse some of the JDK's curves.
            tls.createSSLEngine();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    daemon(() -> connect(tls, client, httpPort));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return server;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-tls");
        t.setDaemon(true);
        t.start();
    }

    /** Answers the CONNECT head, then carries the decrypted bytes to the HttpServer and its answers back. */
    private static void connect(SSLContext tls, Socket client, int httpPort) {
        try (Socket c = client; Socket http = new Socket(InetAddress.getLoopbackAddress(), httpPort)) {
            InputStream in = c.getInputStream();
            for (int crlf = 0, b; crlf < 4 && (b = in.read()) >= 0; ) {
                crlf = b == '\r' || b == '\n' ? crlf + 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, null, c.getPort(), true);
            secure.setUseClientMode(false);
            daemon(() -> pump(secure, http));
            pump(http, secure);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pump(Socket from, Socket to) {
        byte[] b = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            for (int n; (n = in.read(b)) > 0; ) {
                to.getOutputStream().write(b, 0, n);
                to.getOutputStream().flush();
            }
        } catch (IOException e) {
            // one side closed
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    // ---------------------------------------------------------------- pages

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** The page of the invite QR code: registers a new account whose referrer is uid. */
    private String registerPage(String method, Map<String, String> p) {
        String uid = p.get("uid") == null ? "" : p.get("uid");
        long referrerId = (long) State.num(uid);
        Map<String, Object> referrer = state.user(referrerId);
        if (referrer == null) {
            return html("注册", "<p>邀请链接无效</p>");
        }
        String phone = p.get("UNameHao") == null ? "" : p.get("UNameHao");
        String note = "";
        if ("POST".equals(method)) {
            Map<String, String> q = new LinkedHashMap<>();
            Api.Reply r;
            if ("yzm".equals(p.get("op"))) {
                q.put("haoma", phone);
                q.put("type", "1");
                r = api.call("/api/ZhongJian/GetYzm", q);
                note = r.code == 0 ? "验证码已发送" : r.msg;
            } else {
                r = api.register(phone, p.get("UMiMa"), p.get("YanZhangMa"), referrerId);
                if (r.code == 0) {
                    return html("注册", "<p>注册成功，请下载APP后登录</p>");
                }
                note = r.msg;
            }
        }
        return html("注册", "<p style=\"color:red\">" + esc(note) + "</p>"
                + "<form method=\"post\" action=\"/Register/Index?uid=" + referrerId + "\">"
                + "<p>手机号 <input name=\"UNameHao\" value=\"" + esc(phone) + "\"></p>"
                + "<p><button name=\"op\" value=\"yzm\">获取验证码</button></p>"
                + "<p>验证码 <input name=\"YanZhangMa\"></p>"
                + "<p>密码 <input type=\"password\" name=\"UMiMa\"></p>"
                + "<p><button name=\"op\" value=\"reg\">注册</button></p></form>");
    }
}
