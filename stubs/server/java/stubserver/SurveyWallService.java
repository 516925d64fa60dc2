/*
 * Stand-in for the survey wall's servers, both of which can't be had: its API, which sdk.Manager
 * calls through network.OfferApi (under /surveys/api/, setting skweb.surveys.url), and its web
 * page, which the survey screen shows (under /surveys/web/, setting skweb.surveys.web). The API
 * answers the app's token and user (headers X-Api-Token, X-User-Id) with the configuration it holds
 * (seed surveywall.json: colours, currency, promotion), serves its images, and records the click
 * reports it is sent. The page lists the seed's surveys for the user it names, each reward in the
 * configured currency with the currency bonus and the promotion applied.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SurveyWallService implements HttpHandler {

    private final JsonObject seed;
    /** The click reports received, each {click id, user, reason}. */
    public final List<String[]> clicks = new CopyOnWriteArrayList<>();

    public SurveyWallService() {
        seed = JsonParser.parseReader(new InputStreamReader(
                SurveyWallService.class.getResourceAsStream("/surveywall.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/surveys/web/")) {
            page(exchange);
            return;
        }
        String call = path.substring("/surveys/api/".length());
        if (call.startsWith("images/")) {
            image(exchange, call.substring("images/".length()));
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("X-Api-Token");
        String uid = exchange.getRequestHeaders().getFirst("X-User-Id");
        if (token == null || token.isEmpty() || uid == null || uid.isEmpty()) {
            StubServer.send(exchange, 401, "text/plain", "app token and user id required");
        } else if (call.equals("settings") && "GET".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 200, "application/json", seed.getAsJsonObject("config").toString());
        } else if (call.startsWith("clicks/") && "POST".equals(exchange.getRequestMethod())) {
            String reason = StubServer.form(StubServer.body(exchange)).get("reason");
            clicks.add(new String[]{call.substring("clicks/".length()), uid, reason});
            StubServer.send(exchange, 204, "text/plain", "");
        } else {
            StubServer.send(exchange, 404, "text/plain", "unknown call");
        }
    }

    private void image(HttpExchange exchange, String name) throws IOException {
        try (InputStream in = name.matches("[\\w-]+\\.png") ? SurveyWallService.class.getResourceAsStream("/surveywall/" + name) : null) {
            if (in == null) {
                StubServer.send(exchange, 404, "text/plain", "no such image");
                return;
            }
            byte[] bytes = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void page(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.form(exchange.getRequestURI().getRawQuery());
        String uid = query.getOrDefault("uid", "");
        if (query.getOrDefault("token", "").isEmpty() || uid.isEmpty()) {
            StubServer.send(exchange, 400, "text/html", "<p>The survey wall needs the app token and the user id.</p>");
            return;
        }
        JsonObject config = seed.getAsJsonObject("config");
        JsonObject currency = config.getAsJsonObject("currency");
        double factor = 1 + currency.get("bonusPercentage").getAsDouble() / 100;
        if (config.has("promotion")) factor *= 1 + config.getAsJsonObject("promotion").get("bonusPercentage").getAsDouble() / 100;
        String unit = currency.getAsJsonObject("symbol").get("content").getAsString();
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/surveys/api/images/";
        StringBuilder html = new StringBuilder("<h3>Surveys for ").append(escape(uid)).append("</h3><ul>");
        for (JsonElement element : seed.getAsJsonArray("surveys")) {
            JsonObject survey = element.getAsJsonObject();
            html.append("<li id=\"").append(survey.get("id").getAsString()).append("\"><img src=\"").append(images)
                    .append(survey.get("image").getAsString()).append("\">").append(escape(survey.get("title").getAsString()))
                    .append(" (").append(survey.get("minutes").getAsInt()).append(" min): ")
                    .append(Math.round(survey.get("reward").getAsInt() * factor)).append(' ').append(escape(unit)).append("</li>");
        }
        StubServer.send(exchange, 200, "text/html", html.append("</ul>").toString());
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
