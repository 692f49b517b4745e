/*
 * What the stand-in servers in stubs/ share (not a stand-in itself): HTTPS on localhost with the key pair of
 * the PKCS12 key store that the build makes (system properties stubs.keyStore and stubs.keyStorePassword),
 * form decoding, and JSON that stays ASCII.
 */
package localhttps;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class LocalHttps {
    public static final Gson GSON = new Gson();

    private LocalHttps() {}

    /** Serves the handler on localhost:port; throws java.net.BindException when the port is taken. */
    public static void serve(HttpHandler handler, int port) throws Exception {
        char[] pw = System.getProperty("stubs.keyStorePassword", "").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keyStore"))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", handler);
        // The dispatcher thread takes the daemon flag of the thread that starts it, so the server
        // never keeps the JVM alive.
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        t.join();
    }

    /** The pairs of a form-encoded body or query; null gives none. */
    public static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    /**
     * Non-ASCII characters go out as JSON escapes (backslash, u, 4 hex digits), so the reply reads the same
     * whatever charset the client decodes it with.
     */
    public static String json(Object o) {
        StringBuilder json = new StringBuilder();
        for (char c : GSON.toJson(o).toCharArray()) json.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return json.toString();
    }
}
