/*
 * Stand-in for the analytics SDK's event collector (collector/caterpillar/...). `{appId}/store` takes a
 * batch encrypted with AES-GCM (key MD5 of the app id, nonce in x-gg-log-nonce, hex payload);
 * `batch/collect` takes a batch base64-encoded twice whose MD5 is in x-content. It checks the nonce or
 * the hash, decrypts or decodes the batch and keeps its events, which tests read back.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AnalyticsService implements HttpHandler {

    private static final Map<String, List<JsonObject>> STORED = new HashMap<>();
    private static final List<JsonObject> COLLECTED = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = StubServer.body(exchange);
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "text/plain", "POST only");
        } else if (path.endsWith("/batch/collect")) {
            String json = decode(decode(body.trim()).trim());
            if (!md5Hex(json.getBytes(StandardCharsets.UTF_8)).equals(exchange.getRequestHeaders().getFirst("x-content"))) {
                StubServer.send(exchange, 400, "text/plain", "x-content does not match the batch");
                return;
            }
            String payload = JsonParser.parseString(json).getAsJsonObject().get("payload").getAsString();
            reply(exchange, keep(COLLECTED, JsonParser.parseString(payload).getAsJsonArray()));
        } else if (path.endsWith("/store")) {
            String[] parts = path.split("/");
            String appId = parts[parts.length - 2];
            String nonce = exchange.getRequestHeaders().getFirst("x-gg-log-nonce");
            String payload = JsonParser.parseString(body).getAsJsonObject().get("payload").getAsString();
            String batch;
            try {
                batch = decrypt(appId, nonce, payload);
            } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
                StubServer.send(exchange, 400, "text/plain", "batch does not decrypt with this nonce: " + e);
                return;
            }
            List<JsonObject> events;
            synchronized (AnalyticsService.class) {
                events = STORED.computeIfAbsent(appId, k -> new ArrayList<>());
            }
            reply(exchange, keep(events, JsonParser.parseString(batch).getAsJsonObject().getAsJsonArray("events")));
        } else {
            StubServer.send(exchange, 404, "text/plain", "no such collector path");
        }
    }

    /** The events stored for an app through `{appId}/store`, in the order received. */
    public static synchronized List<JsonObject> events(String appId) {
        return new ArrayList<>(STORED.getOrDefault(appId, List.of()));
    }

    /** The events received through `batch/collect`, in the order received. */
    public static synchronized List<JsonObject> collected() {
        return new ArrayList<>(COLLECTED);
    }

    private static int keep(List<JsonObject> into, JsonArray events) {
        synchronized (AnalyticsService.class) {
            for (JsonElement event : events) into.add(event.getAsJsonObject());
        }
        return events.size();
    }

    private static void reply(HttpExchange exchange, int kept) throws IOException {
        StubServer.send(exchange, 200, "application/json", "{\"kept\":" + kept + "}");
    }

    private static String decrypt(String appId, String nonce, String payload) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("MD5").digest(appId.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, HexFormat.of().parseHex(nonce)));
        return new String(cipher.doFinal(HexFormat.of().parseHex(payload)), StandardCharsets.UTF_8);
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static String md5Hex(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
