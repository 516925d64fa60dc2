/*
 * Stand-in for the playtime API (campaigns, advertiser apps, reward tracking) of the bundled playtime
 * SDK. It holds the publishers and campaigns of stubs/server/resources/playtime/seed.json, keeps every
 * usage report and reward-tracking call it is sent, and credits each level of a campaign once per user
 * when the reported play time has reached it.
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlaytimeService implements HttpHandler {

    private final Map<String, JsonArray> hostAppsByToken = new LinkedHashMap<>();
    private final JsonArray campaigns;
    private final List<JsonObject> usageReports = new ArrayList<>();
    private final List<JsonObject> trackCalls = new ArrayList<>();
    /** token|user|app|level of every level credited. */
    private final Set<String> credited = new HashSet<>();

    public PlaytimeService() {
        try (Reader in = new InputStreamReader(
                PlaytimeService.class.getResourceAsStream("/playtime/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            for (JsonElement publisher : seed.getAsJsonArray("publishers")) {
                JsonObject p = publisher.getAsJsonObject();
                hostAppsByToken.put(p.get("token").getAsString(), p.getAsJsonArray("hostApps"));
            }
            campaigns = seed.getAsJsonArray("campaigns");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null || !hostAppsByToken.containsKey(token)) {
            StubServer.send(exchange, 401, "application/json", "{\"error\":\"unknown token\"}");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        String method = exchange.getRequestMethod();
        JsonObject reply;
        if (call.equals("campaigns") && method.equals("POST")) {
            reply = campaigns(token, parse(exchange));
        } else if (call.equals("apps") && method.equals("GET")) {
            reply = new JsonObject();
            reply.add("appIds", hostAppsByToken.get(token));
        } else if (call.equals("reward") && method.equals("POST")) {
            reply = trackRewards(token, parse(exchange));
        } else {
            StubServer.send(exchange, 404, "application/json", "{\"error\":\"no such call\"}");
            return;
        }
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** The seed campaigns, each with the play that this report shows for its app. */
    private JsonObject campaigns(String token, JsonObject report) {
        report.addProperty("token", token);
        usageReports.add(report);
        Map<String, JsonObject> usageByApp = new LinkedHashMap<>();
        for (JsonElement usage : array(report, "appUsages")) {
            JsonObject u = usage.getAsJsonObject();
            usageByApp.put(u.get("packageName").getAsString(), u);
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : campaigns) {
            JsonObject campaign = element.getAsJsonObject().deepCopy();
            JsonObject usage = usageByApp.get(campaign.get("appId").getAsString());
            if (usage != null) {
                JsonObject progress = new JsonObject();
                progress.add("elapsedTime", usage.get("foregroundTime"));
                progress.add("lastUpdate", usage.get("lastTimeUsed"));
                campaign.add("progress", progress);
            }
            list.add(campaign);
        }
        JsonObject reply = new JsonObject();
        reply.add("campaigns", list);
        return reply;
    }

    /**
     * Credits each reported level that the app's reported play time has reached and that this user
     * was not credited yet. Answers the reported apps that got nothing new.
     */
    private JsonObject trackRewards(String token, JsonObject request) {
        request.addProperty("token", token);
        trackCalls.add(request);
        JsonObject device = request.has("device") ? request.getAsJsonObject("device") : new JsonObject();
        String user = text(device, "userId");
        if (user.isEmpty()) user = text(device, "advertisingId");
        JsonArray closed = new JsonArray();
        for (JsonElement element : array(request, "apps")) {
            JsonObject app = element.getAsJsonObject();
            String appId = text(app, "id");
            long time = app.has("time") ? app.get("time").getAsLong() : 0L;
            JsonObject campaign = campaign(appId);
            int creditedNow = 0;
            JsonObject reward = app.has("reward") ? app.getAsJsonObject("reward") : new JsonObject();
            for (JsonElement level : array(reward, "rewards")) {
                int number = level.getAsJsonObject().get("level").getAsInt();
                JsonObject milestone = campaign == null ? null : milestone(campaign, number);
                if (milestone != null && milestone.get("timeMillis").getAsLong() <= time
                        && credited.add(token + "|" + user + "|" + appId + "|" + number)) {
                    creditedNow++;
                }
            }
            if (creditedNow == 0) closed.add(appId);
        }
        JsonObject reply = new JsonObject();
        reply.add("rewardIds", closed);
        return reply;
    }

    private JsonObject campaign(String appId) {
        for (JsonElement element : campaigns) {
            if (element.getAsJsonObject().get("appId").getAsString().equals(appId)) return element.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject milestone(JsonObject campaign, int level) {
        for (JsonElement element : array(campaign, "milestones")) {
            if (element.getAsJsonObject().get("level").getAsInt() == level) return element.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static JsonObject parse(HttpExchange exchange) throws IOException {
        String body = StubServer.body(exchange);
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }
}
