/*
 * Stand-in for the error-report endpoint that app.report2 posts its events to (a server that can't
 * be had): parses each JSON event it is posted, keeps it, and answers with the event's id as a
 * report store does. Anything that is not a JSON event with an event_id is refused.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportService implements HttpHandler {
    private static final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    /** The reports kept so far, oldest first. */
    public static List<JSONObject> reports() {
        return reports;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "text/plain", "POST a JSON event");
            return;
        }
        JSONObject report;
        try {
            report = new JSONObject(StubServer.body(exchange));
        } catch (JSONException e) {
            StubServer.send(exchange, 400, "text/plain", "not a JSON object: " + e.getMessage());
            return;
        }
        String id = report.optString("event_id");
        if (id.isEmpty()) {
            StubServer.send(exchange, 400, "text/plain", "event_id missing");
            return;
        }
        reports.add(report);
        StubServer.send(exchange, 200, "application/json", "{\"id\":\"" + id + "\"}");
    }
}
