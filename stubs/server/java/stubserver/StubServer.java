/*
 * Stand-in for the servers that the app talks to and that can't be had here (its backend, the ad,
 * offer-wall, playtime, survey, analytics and report services): ONE program on 127.0.0.1 and a free
 * port, with one handler a service. Each handler does the real work on what it is sent and what it
 * holds. Tests and the start command call start(); each service's URL setting (a system property)
 * then points the code at its handler.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    private static StubServer instance;

    private final HttpServer http;
    /** The app's backend, which tests and the start command read (users, SMS sent). */
    public final BackendService backend;
    private final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswer;
    /** The settings that point the code at this server's handlers. */
    private final Map<String, String> settings = new LinkedHashMap<>();

    private StubServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        backend = new BackendService(setting("skweb.keys.key"), setting("skweb.keys.apikey"));
        // One line a service: its path, its handler, and the setting that points the code at it.
        service("/analytics/", new AnalyticsService(), "analytics.url");
        service("/backend/", backend, "skweb.backend.url");
        service("/ipapi/json", backend::lookupCountry, "skweb.ipapi.url");
        service("/zalrotix/", new AdServerService(), "zalrotix.url");
        service("/report/", new ReportService(), "report2.sentry.url");
        service("/playtime/", new PlaytimeService(), "playtime.api.url");
        service("/youmi/", new OfferWallService(), "youmi.api.url");
        SurveyWallService surveys = new SurveyWallService();
        service("/surveys/api/", surveys, "skweb.surveys.url");
        service("/surveys/web/", surveys, "skweb.surveys.web");
        service("/adjump/", new WebWallService(), "adjump.offerwall.url");
        // The offer-wall SDK's account: the app's placeholder id is replaced by one the stand-in serves.
        if (System.getProperty("youmi.account.id") == null) System.setProperty("youmi.account.id", "1001");
        // The native keys stand-in hands the app the backend's URL encrypted with the app's key.
        settings.put("skweb.keys.data", backend.encrypt(settings.get("skweb.backend.url")));
        http.start();
    }

    /** A setting of the keys stand-in, made once per run where the start or a test did not set it. */
    private static String setting(String name) {
        if (System.getProperty(name) == null) {
            System.setProperty(name, Long.toHexString(Double.doubleToLongBits(Math.random())));
        }
        return System.getProperty(name);
    }

    /**
     * Starts the server once (for each Robolectric sandbox that loads this class) and returns it.
     * Each call sets the settings to this server's handlers, so the code of the sandbox running
     * now talks to the server that its tests read.
     */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.getProperties().putAll(instance.settings);
        return instance;
    }

    /** The time of the backend's last answer, or now while it answers a request of the app. */
    public long lastActivity() {
        return busy.get() > 0 ? System.currentTimeMillis() : lastAnswer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void service(String path, HttpHandler handler, String urlProperty) {
        boolean app = handler == backend;
        http.createContext(path, exchange -> {
            if (app) busy.incrementAndGet();
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                if (app) {
                    lastAnswer = System.currentTimeMillis();
                    busy.decrementAndGet();
                }
            }
        });
        settings.put(urlProperty, baseUrl() + path);
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** Decodes an application/x-www-form-urlencoded body or query string. */
    public static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    public static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone until killed, printing its address. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("stand-in server at " + start().baseUrl());
        Thread.currentThread().join();
    }
}
