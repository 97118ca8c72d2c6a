// Stand-in for the app's server: every host the app calls is answered here, in tests, through the JVM proxy settings.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * An http proxy (HttpServer: request URIs are absolute) and, in front of it, a CONNECT front for https that ends
 * TLS itself and pipes the plain bytes to the same HttpServer. One {@link Router} answers both.
 *
 * The certificate (stubs/server/data/stubserver.p12, key and trust at once) was made once with:
 * keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -startdate 2000/01/01 -validity 73000
 *   -dname "CN=mall.example" -ext "SAN=dns:mall.example,dns:mall-api.example,dns:mall-server.example,dns:shop.example,dns:shop-api.example,
 *   dns:shop-server.example,dns:api.example,dns:auth.example,dns:bigsale.example,dns:captcha.example,dns:ddsh.example,
 *   dns:static.example,ip:203.0.113.10,dns:api.seniverse.com,dns:api.qrserver.com,dns:a.app.qq.com"
 *   -storetype PKCS12 -keystore stubserver.p12 -storepass stubserver -keypass stubserver
 */
public class StubServer {
    static final String KEYSTORE = "/stubs/server/data/stubserver.p12";
    static final String PASSWORD = "stubserver";
    /** Route areas, each a class stubserver.NAME with public static void register(Router r), loaded if present. */
    static final String[] AREAS = {"AccountRoutes", "HomeRoutes", "TakeOutRoutes", "MallRoutes", "OrderRoutes",
            "MineRoutes", "PointsRoutes", "MerchantRoutes", "SellerRoutes"};

    private static StubServer running;

    private final Router router = new Router();
    private final HttpServer http;
    private final ServerSocket front;
    private final SSLContext tls;
    private final String trustStore;

    /** Starts the stand-in once and points the JVM proxy and trust settings at it; returns the running one. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stubserver: cannot start", e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.http.getAddress().getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(running.front.getLocalPort()));
            System.setProperty("javax.net.ssl.trustStore", running.trustStore);
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        }
        return running;
    }

    /**
     * Stops the stand-in. The proxy settings stay on its ports, now closed on 127.0.0.1, so a call still running fails
     * there and never reaches the address the code names; the trust settings stay too, so an http client made while it
     * is down still trusts it once it is started again.
     */
    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        running.http.stop(0);
        try {
            running.front.close();
        } catch (IOException ignored) {
        }
        running = null;
    }

    public Router router() {
        return router;
    }

    private StubServer() throws Exception {
        Store.reset();
        for (String area : AREAS) {
            Class<?> c;
            try {
                c = Class.forName("stubserver." + area);
            } catch (ClassNotFoundException absent) {
                continue;
            }
            c.getMethod("register", Router.class).invoke(null, router);
        }

        trustStore = Paths.get(StubServer.class.getResource(KEYSTORE).toURI()).toString();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = StubServer.class.getResourceAsStream(KEYSTORE)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        tls.init(kmf.getKeyManagers(), null, null);

        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/", this::serve);
        // One handler thread: requests are answered one at a time, so the Store needs no locking.
        http.setExecutor(Executors.newSingleThreadExecutor(r -> daemon(r, "stubserver-http")));
        http.start();

        front = new ServerSocket(0, 50, local);
        daemon(this::acceptTunnels, "stubserver-connect").start();
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = new Req(ex);
            resp = router.route(req);
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.json(500, "{\"status\":0,\"code\":\"500\",\"msg\":" + org.json.JSONObject.quote(String.valueOf(e)) + "}");
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    private void acceptTunnels() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                daemon(() -> tunnel(s), "stubserver-tunnel").start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** CONNECT host:443 → 200, then TLS as that host, then the plain bytes to and from the HttpServer. */
    private void tunnel(Socket s) {
        try {
            String head = readHead(s.getInputStream());
            if (!head.startsWith("CONNECT ")) {
                s.getOutputStream().write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.close();
                return;
            }
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().flush();
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, "127.0.0.1", s.getPort(), true);
            ssl.setUseClientMode(false);
            ssl.startHandshake();
            Socket back = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort());
            daemon(() -> pipe(ssl, back), "stubserver-pipe").start();
            pipe(back, ssl);
        } catch (IOException e) {
            System.err.println("stubserver: tunnel: " + e);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                break;
            }
        }
        return head.toString(StandardCharsets.ISO_8859_1.name());
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
            } catch (IOException ignored) {
            }
            try {
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
