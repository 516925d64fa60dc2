/*
 * Stand-in for the web offer wall's page (the page that app.offerwall.OfferWallLoader builds and
 * com.lorlanix.adjump.WebViewActivity shows; a server that can't be had), under /adjump/ (setting
 * adjump.offerwall.url). The page lists the offers of its seed (webwall.json) for the app and user
 * ids it is given, each linked through its click endpoint; a click is recorded for that app and user
 * and sent on to the offer with the user as sub id.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WebWallService implements HttpHandler {

    private final JsonObject seed;
    /** The clicks recorded, each {offer id, app id, user id, advertising id}. */
    public final List<String[]> clicks = new CopyOnWriteArrayList<>();

    public WebWallService() {
        seed = JsonParser.parseReader(new InputStreamReader(
                WebWallService.class.getResourceAsStream("/webwall.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.form(exchange.getRequestURI().getRawQuery());
        String appId = query.getOrDefault("appId", "");
        String userId = query.getOrDefault("userId", "");
        if (appId.isEmpty() || userId.isEmpty()) {
            StubServer.send(exchange, 400, "text/html", "<p>The offer wall needs an app id and a user id.</p>");
            return;
        }
        if (exchange.getRequestURI().getPath().endsWith("/click")) {
            JsonObject offer = offer(query.getOrDefault("offer", ""));
            if (offer == null) {
                StubServer.send(exchange, 404, "text/html", "<p>No such offer.</p>");
                return;
            }
            clicks.add(new String[]{offer.get("id").getAsString(), appId, userId, query.getOrDefault("gaid", "")});
            exchange.getResponseHeaders().set("Location", offer.get("url").getAsString() + "?sub_id=" + encode(userId));
            StubServer.send(exchange, 302, "text/html", "");
            return;
        }
        String ids = "appId=" + encode(appId) + "&userId=" + encode(userId)
                + (query.containsKey("gaid") ? "&gaid=" + encode(query.get("gaid")) : "");
        StringBuilder html = new StringBuilder("<h3>Offers for ").append(SurveyWallService.escape(userId))
                .append(" in ").append(SurveyWallService.escape(appId)).append("</h3><ul>");
        for (JsonElement element : seed.getAsJsonArray("offers")) {
            JsonObject offer = element.getAsJsonObject();
            html.append("<li><a href=\"click?offer=").append(offer.get("id").getAsString()).append('&')
                    .append(ids.replace("&", "&amp;")).append("\">").append(SurveyWallService.escape(offer.get("title").getAsString()))
                    .append("</a> +").append(offer.get("payout").getAsInt()).append("</li>");
        }
        StubServer.send(exchange, 200, "text/html", html.append("</ul>").toString());
    }

    private JsonObject offer(String id) {
        for (JsonElement element : seed.getAsJsonArray("offers")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) return element.getAsJsonObject();
        }
        return null;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
