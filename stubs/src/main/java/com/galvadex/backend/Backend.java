/*
 * Stand-in for the servers that the app calls (hosts under .example, smarty.microimpuls.com): a small HTTP and HTTPS
 * server on this machine, on the ports the app's URLs name. The JVM reaches it through a hosts file that maps every
 * host the code names to 127.0.0.1 and a trust store with its certificate (stubs/backend/hosts, stubs/pom.xml,
 * app/pom.xml test.argLine). It answers from its own small data (Catalog, Schedule) and keeps what each device posts
 * (Devices; across starts in the file that start(File) names, written by stop()). Paths are routed by exact path,
 * then by host + path, then by the longest registered prefix ending in "/".
 * Parts add the endpoints their jobs call with route(...) in a class of their own, one handler method per path, and
 * create that class in start() (Robolectric may load these classes again in another sandbox, where routes added
 * later would not reach the running server).
 */
package com.galvadex.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class Backend {

    /** Plain HTTP ports the app's URLs name (80, and 22222/22223/22227 of the older generations and SoundLib). */
    static final int[] HTTP_PORTS = {80, 22222, 22223, 22227};
    static final int HTTPS_PORT = 443;

    /** Set once a server of this JVM is listening: Robolectric may load this class again in another sandbox. */
    private static final String RUNNING = "com.galvadex.backend.running";
    /** Set while the servers are down (stop()). */
    private static final String DOWN = "com.galvadex.backend.down";
    /** Set while a test has paid the Microimpuls tariffs (payMicroimpulsForTest). */
    private static final String MICROIMPULS_PAID = "com.galvadex.backend.microimpuls.paid";

    /** The answer of one request: a status, a content type and a body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }
    }

    /** A request: the host it was sent to, its path, and its query and form parameters together. */
    public static final class Request {
        public final String host;
        public final String path;
        public final String method;
        public final Map<String, String> params;
        /** The body as sent (the multipart upload of the audio fingerprint). */
        public byte[] body = new byte[0];

        Request(String host, String path, String method, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.method = method;
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String otherwise) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? otherwise : value;
        }

        public long getLong(String name, long otherwise) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? otherwise : Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw new Failure(400, "bad " + name + ": " + value);
            }
        }

        public int getInt(String name, int otherwise) {
            return (int) getLong(name, otherwise);
        }

        /** The device: "did" on every call of the app's backend, else "device". */
        public String device() {
            return get("did", get("device", ""));
        }
    }

    /** Thrown by a handler: answered with its status and {"error": message}. */
    public static final class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public interface Handler {
        /** Returns a Reply, or any other object, which is answered as JSON. */
        Object handle(Request request) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().create();

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final List<Object> SERVERS = new ArrayList<>();
    private static Devices devices;

    private Backend() {
    }

    /**
     * Registers a handler for a path ("/tviz4/time"), for a host and path ("content.tvguide.example/client/popular/"),
     * or for every path under a prefix ending in "/" ("/db/tviz4/").
     */
    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** The handler registered for a path, or null: a part that answers more requests of another's path wraps it. */
    static Handler handler(String path) {
        return ROUTES.get(path);
    }

    /** Starts the server once per JVM, on loopback, on every port; later calls do nothing. */
    public static synchronized void start() {
        start(null);
    }

    /** As start(), the devices read from the file named (if it exists) and written to it by stop(); null names none. */
    public static synchronized void start(File devicesFile) {
        System.clearProperty(DOWN);
        if (System.getProperty(RUNNING) != null) return;
        try {
            Catalog catalog = new Catalog();
            devices = new Devices(catalog, devicesFile);
            new Tviz4Api(catalog, devices);
            new MicroimpulsApi(catalog);
            new V1AlarmsSearchApi(catalog);
            new SyncApi(catalog);
            new V0Api(catalog);
            new V1SocialApi();
            new V1BaseApi(catalog);
            new V1TvizApi(catalog);
            new V1ProgramApi(catalog); // after V1BaseApi and V1AlarmsSearchApi: it wraps two of their paths
            new V1ProfileApi(catalog); // after V1SocialApi: it wraps its sign-in paths to know the users
            new TvLinkApi();
            new CardPageApi(catalog, devices);
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            for (int port : HTTP_PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 50);
                serve(server);
            }
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve(https);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start (ports 80/443 need root)", e);
        }
        System.setProperty(RUNNING, "true");
    }

    /** A test's own call: from now on every Microimpuls account has paid its tariff (true), or nothing as at start (false). */
    public static void payMicroimpulsForTest(boolean paid) {
        if (paid) System.setProperty(MICROIMPULS_PAID, "true");
        else System.clearProperty(MICROIMPULS_PAID);
    }

    /** Whether a test has paid the Microimpuls tariffs (payMicroimpulsForTest); the property outlives a sandbox's reload. */
    static boolean microimpulsPaid() {
        return System.getProperty(MICROIMPULS_PAID) != null;
    }

    /**
     * Takes the servers down until the next start(): each connection is closed unanswered, as by a host that is not there.
     * The devices are written to the file that start(File) named, if one is.
     */
    public static void stop() {
        System.setProperty(DOWN, "true");
        if (devices != null) devices.save();
    }

    private static void serve(HttpServer server) {
        server.createContext("/", Backend::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        SERVERS.add(server);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Backend.class.getResourceAsStream("keystore.p12")) {
            if (in == null) throw new IllegalStateException("keystore.p12 is made by the stubs build (keytool)");
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        return new SSLContext(new CurrentTls(keys.getKeyManagers()), null, "TLS") {
        };
    }

    /**
     * TLS of the provider that comes first when a connection comes in. Robolectric installs Conscrypt first for
     * each test, and the JDK's own TLS fails on the server side while Conscrypt is installed.
     */
    private static final class CurrentTls extends SSLContextSpi {
        private final KeyManager[] keys;
        private final Map<Provider, SSLContext> contexts = new ConcurrentHashMap<>();

        CurrentTls(KeyManager[] keys) {
            this.keys = keys;
        }

        private SSLContext current() {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                SSLContext known = contexts.get(context.getProvider());
                if (known != null) return known;
                context.init(keys, null, null);
                contexts.put(context.getProvider(), context);
                return context;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) {
        }

        @Override
        protected SSLSocketFactory engineGetSocketFactory() {
            return current().getSocketFactory();
        }

        @Override
        protected SSLServerSocketFactory engineGetServerSocketFactory() {
            return current().getServerSocketFactory();
        }

        @Override
        protected SSLEngine engineCreateSSLEngine() {
            return current().createSSLEngine();
        }

        @Override
        protected SSLEngine engineCreateSSLEngine(String host, int port) {
            return current().createSSLEngine(host, port);
        }

        @Override
        protected SSLSessionContext engineGetServerSessionContext() {
            return current().getServerSessionContext();
        }

        @Override
        protected SSLSessionContext engineGetClientSessionContext() {
            return current().getClientSessionContext();
        }
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        if (System.getProperty(DOWN) != null) {
            exchange.close();
            return;
        }
        Reply reply;
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getRawPath();
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Handler handler = find(host, path);
            if (handler == null) {
                System.err.println("backend stand-in: no handler for " + host + path);
                throw new Failure(404, "no such path: " + path);
            }
            Request request = new Request(host, path, exchange.getRequestMethod(), params);
            request.body = body;
            Object answer = handler.handle(request);
            reply = answer instanceof Reply ? (Reply) answer
                    : new Reply(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Failure e) {
            reply = error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Handler find(String host, String path) {
        Handler handler = ROUTES.get(path);
        if (handler == null) handler = ROUTES.get(host + path);
        String best = null;
        if (handler == null) {
            for (String prefix : ROUTES.keySet()) {
                if (prefix.endsWith("/") && (path.startsWith(prefix) || (host + path).startsWith(prefix))
                        && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best != null) handler = ROUTES.get(best);
        }
        return handler;
    }

    private static Reply error(int status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", message);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A JSON object from name/value pairs, in order; null values are left out of the answer. */
    public static Map<String, Object> object(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }
}
