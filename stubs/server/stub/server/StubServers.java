/*
 * Stand-in for the servers the app and its SDKs talk to (none can be had here): one HTTPS server on
 * 127.0.0.1:443 for api.service.example, www.3pay.com and beaconconfig.example, and one on
 * 127.0.0.1:9063 for api.beacon-service.example. The JVM maps those hosts to 127.0.0.1
 * (-Djdk.net.hosts.file) and trusts the build's certificate (-Djavax.net.ssl.trustStore).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    private static HttpsServer main;
    private static HttpsServer beacon;

    private StubServers() {
    }

    /** Starts both servers once per JVM. */
    public static synchronized void start() throws Exception {
        if (main != null) return;
        SSLContext ssl = sslContext();
        main = server(443, ssl);
        beacon = server(9063, ssl);
        ApiServer.register(main);
        VaultServer.register(main);
        BeaconServer.register(main, beacon);
        NavigationServer.register(beacon);
        main.start();
        beacon.start();
    }

    private static HttpsServer server(int port, SSLContext ssl) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        return server;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-net/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** The request body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Sends a reply with the given status and content type. */
    public static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Appends a line to the outbox file where the stand-ins "send" SMS and mail. */
    public static synchronized void outbox(String line) {
        try (java.io.FileWriter out = new java.io.FileWriter(System.getProperty("stub.outbox", "target/outbox.txt"), true)) {
            out.write(line + System.lineSeparator());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
