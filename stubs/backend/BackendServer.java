// Stand-in for the app's backend (the api.*.example and cache.appconfig.example hosts): an https server on 127.0.0.1.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the backend contract over https on 127.0.0.1 (port 443 unless {@code backend.port} says
 * otherwise). Routing is on the path only, so every host name of the app reaches the same
 * {@link Api}. The certificate comes from {@code backend.keystore}, else from the trust store the
 * JVM was given ({@code javax.net.ssl.trustStore}), which the build makes with keytool.
 */
public class BackendServer {

    private final Api api;

    BackendServer(Api api) {
        this.api = api;
    }

    /**
     * Starts the server in the foreground; it runs until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[backend] listening on https://127.0.0.1:" + port());
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM. Robolectric loads this class again in each sandbox, so the
     * guard is a system property, not a static field. A port already taken is taken to be a
     * server started before (for example by the README command).
     */
    public static void startOnce() {
        if (System.getProperties().putIfAbsent("backend.started", "true") != null) {
            return;
        }
        try {
            start();
        } catch (BindException e) {
            System.out.println("[backend] port " + port() + " is in use; using the server already there");
        } catch (Exception e) {
            System.getProperties().remove("backend.started");
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    static int port() {
        return Integer.getInteger("backend.port", 443);
    }

    static void start() throws Exception {
        String seed = System.getProperty("backend.seed", "stubs/backend/seed.json");
        Api api = new Api(new Catalog(seed));
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port()), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", new BackendServer(api)::serve);
        server.createContext("/img/", new ImageFiles(Paths.get(seed).resolveSibling("img")));
        server.start();
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("backend.keystore", System.getProperty("javax.net.ssl.trustStore", "target/backend.p12"));
        char[] password = System.getProperty("backend.storepass", System.getProperty("javax.net.ssl.trustStorePassword", "changeit")).toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, password);
        }
        // SunJSSE by name: a sandbox may have put another security provider first.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) {
        int code = 200;
        JsonElement body;
        try {
            Api.Call call = new Api.Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    decode(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestHeaders().getFirst("ew-auth-token"));
            byte[] raw = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") && raw.length > 0) {
                JsonElement json = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                call.json = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            } else {
                call.form.putAll(decode(new String(raw, StandardCharsets.UTF_8)));
            }
            body = api.handle(call);
            if (body == null) {
                code = 404;
                body = Api.failure(404, "No such path: " + call.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = Api.failure(500, String.valueOf(e));
        }
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        try {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /**
     * Parses {@code a=1&b=2} (query or form body).
     */
    static Map<String, String> decode(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
