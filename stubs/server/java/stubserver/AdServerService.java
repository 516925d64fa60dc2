/*
 * Stand-in for the HTML ad server of the ad SDK (com.zalrotix, app.api.ApiHandler): session/ opens
 * a session for an app key the seed knows, content/ serves the seed's HTML ads for the requested
 * orientation/type combinations with their expiry times, error/ records the SDK's error reports.
 * Seed: adserver.json (apps with their status and a rate limit on their session and content
 * requests, session limits, ads).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServerService implements HttpHandler {

    /** Error reports received on error/, oldest first. */
    public static final List<JsonObject> REPORTS = new CopyOnWriteArrayList<>();

    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final JsonObject seed;
    /** Session token to app key. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** App key to the times of its recent session and content requests. */
    private final Map<String, Deque<Long>> sessionTimes = new ConcurrentHashMap<>();

    public AdServerService() {
        try (Reader in = new InputStreamReader(
                AdServerService.class.getResourceAsStream("/adserver.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        JsonObject body = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        switch (endpoint) {
            case "session/":
                session(exchange, body);
                break;
            case "content/":
                content(exchange, body);
                break;
            case "error/":
                REPORTS.add(body);
                JsonObject ok = new JsonObject();
                ok.addProperty("status", "recorded");
                reply(exchange, 200, ok);
                break;
            default:
                reply(exchange, 404, error("not_found", endpoint));
        }
    }

    private void session(HttpExchange exchange, JsonObject body) throws IOException {
        String key = body.has("app_key") ? body.get("app_key").getAsString() : "";
        JsonObject app = seed.getAsJsonObject("apps").getAsJsonObject(key);
        if (key.isEmpty()) {
            reply(exchange, 400, error("missing_app_key", "app_key is required"));
        } else if (app == null) {
            reply(exchange, 401, error("unknown_app_key", key));
        } else if ("blocked".equals(app.get("status").getAsString())) {
            reply(exchange, 403, error("app_blocked", key));
        } else {
            if (refuseIfBusy(exchange, key, app)) return;
            String token = UUID.randomUUID().toString();
            sessions.put(token, key);
            JsonObject limits = seed.getAsJsonObject("session");
            JsonObject bufferLimits = new JsonObject();
            bufferLimits.add("min", limits.get("buffer_min"));
            bufferLimits.add("max", limits.get("buffer_max"));
            JsonObject reply = new JsonObject();
            reply.addProperty("session_token", token);
            reply.add("buffer_limits", bufferLimits);
            reply.add("rotation_interval", limits.get("rotation_interval"));
            reply(exchange, 200, reply);
        }
    }

    /** Answers 429 with the seconds to wait when the key has used up its rate limit. */
    private boolean refuseIfBusy(HttpExchange exchange, String key, JsonObject app) throws IOException {
        long wait = rateLimitWait(key, app.getAsJsonObject("rate_limit"));
        if (wait == 0) return false;
        JsonObject busy = error("rate_limited", key);
        busy.addProperty("wait", wait);
        reply(exchange, 429, busy);
        return true;
    }

    /** Seconds to wait before this key may send another request (session or content), or 0 when it may now. */
    private long rateLimitWait(String key, JsonObject limit) {
        if (limit == null) return 0;
        long now = System.currentTimeMillis();
        long window = limit.get("seconds").getAsLong() * 1000;
        Deque<Long> times = sessionTimes.computeIfAbsent(key, k -> new ArrayDeque<>());
        synchronized (times) {
            while (!times.isEmpty() && times.peekFirst() <= now - window) times.pollFirst();
            if (times.size() >= limit.get("requests").getAsInt()) {
                return Math.max(1, (times.peekFirst() + window - now + 999) / 1000);
            }
            times.addLast(now);
            return 0;
        }
    }

    private void content(HttpExchange exchange, JsonObject body) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        if (!sessions.containsKey(token)) {
            reply(exchange, 401, error("invalid_session", "no session for this token"));
            return;
        }
        String key = sessions.get(token);
        if (refuseIfBusy(exchange, key, seed.getAsJsonObject("apps").getAsJsonObject(key))) return;
        long now = System.currentTimeMillis();
        JsonArray result = new JsonArray();
        JsonObject combinations = body.getAsJsonObject("combinations");
        for (String orientation : combinations.keySet()) {
            for (JsonElement type : combinations.getAsJsonArray(orientation)) {
                for (JsonElement element : seed.getAsJsonArray("ads")) {
                    JsonObject ad = element.getAsJsonObject();
                    if (!orientation.equals(ad.get("orientation").getAsString())
                            || !type.getAsString().equals(ad.get("type").getAsString())) continue;
                    JsonObject spec = new JsonObject();
                    for (String field : new String[]{"type", "orientation", "width", "height", "scale"}) {
                        spec.add(field, ad.get(field));
                    }
                    JsonObject item = new JsonObject();
                    item.add("ad", spec);
                    item.addProperty("expires_at", ISO.format(Instant.ofEpochMilli(now + ad.get("expires_in").getAsLong() * 1000)));
                    item.add("html", ad.get("html"));
                    item.add("url", ad.get("url"));
                    result.add(item);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        reply(exchange, 200, reply);
    }

    private static JsonObject error(String error, String errors) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("errors", errors);
        return json;
    }

    private static void reply(HttpExchange exchange, int code, JsonObject json) throws IOException {
        StubServer.send(exchange, code, "application/json", json.toString());
    }
}
