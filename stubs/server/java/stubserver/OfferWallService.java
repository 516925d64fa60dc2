/*
 * Stand-in for the offer-wall server of the bundled offer-wall SDK (net.youmi.overseas.android), under
 * /youmi/ (setting youmi.api.url). It registers devices (a token and a sign key each) and checks the
 * signature of the requests signed with that key; it serves the config, translations and locale
 * settings and the task catalogue of its seed file (offerwall/seed.json) with details and steps; it
 * records the steps each user starts, completes a step when its conversion arrives (the offer page
 * visited for a web step, the install reported for an install step, the run time reported for an
 * experience step), credits each completed step's points once, lists the records per user and keeps
 * what the SDK's reporters send (ids, daily pings, packages, events, errors, snapshots).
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
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * handle answers offer and pages paths with HTML. Any other request has its JSON or form body
 * turned into string maps, its sign checked against the key of its token when a sign is sent, and
 * is then dispatched by path. sdk_register has to come first, since every per-user endpoint finds
 * its User by the token that register returns and runs under a lock on that User. A step record
 * goes from STARTED on steps/start to COMPLETED on its conversion (the offer page visit, installed
 * or run_time), then to CREDITED when ad/success picks the earliest completed record.
 */
public final class OfferWallService implements HttpHandler {

    /** The running service, for tests that look at what it holds. */
    public static OfferWallService current;

    /** Step record states. */
    public static final int STARTED = 1, COMPLETED = 2, CREDITED = 3;

    public static final class User {
        public String token, aid, signKey, lang;
        public long uid, noReminderUntil;
        public String packages;
        /** By step id, in the order the steps were started. */
        public final Map<Long, StepRecord> records = Collections.synchronizedMap(new LinkedHashMap<>());
    }

    public static final class StepRecord {
        public long oid, stepId, clickTime, doneTime;
        public int status;
    }

    public final JsonObject seed;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(880001);
    /** Requests answered, by endpoint ("v1/lang", ...). */
    public final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /** Requests of the reporting endpoints, by endpoint ("v1/error", "v1/yy", ...), as received. */
    public final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();

    public OfferWallService() {
        try (InputStreamReader in = new InputStreamReader(
                OfferWallService.class.getResourceAsStream("/offerwall/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        current = this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String root = exchange.getHttpContext().getPath();
        String path = exchange.getRequestURI().getPath().substring(root.length());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + root;
        String body = StubServer.body(exchange);
        if (path.startsWith("offer/") || path.startsWith("pages/")) {
            StubServer.send(exchange, 200, "text/html", html(path));
            return;
        }
        List<Map<String, String>> items = new ArrayList<>();
        if (body.startsWith("[") || body.startsWith("{")) {
            JsonElement json = JsonParser.parseString(body);
            for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : single(json)) items.add(strings(e.getAsJsonObject()));
        } else {
            items.add(StubServer.form(body));
        }
        Map<String, String> p = items.isEmpty() ? new HashMap<>() : items.get(0);
        hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        JsonObject reply;
        if (p.containsKey("sign") && !p.get("sign").equals(sign(p, keyOf(p.get("token"))))) {
            reply = reply(-4001, "sign error", null);
        } else {
            reply = answer(path, p, items, base);
        }
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    private JsonObject answer(String path, Map<String, String> p, List<Map<String, String>> items, String base) {
        switch (path) {
            case "v1/sdk_register":
                return register(p);
            case "v1/locale_setup": {
                JsonObject setup = seed.getAsJsonObject("locale_setup").deepCopy();
                for (String key : new String[]{"customer_service_url", "user_agreement_url"}) {
                    setup.addProperty(key, base + setup.get(key).getAsString());
                }
                return reply(0, "ok", setup);
            }
            case "v1/config":
                return reply(0, "ok", seed.getAsJsonObject("config"));
            case "v1/lang": {
                User user = users.get(String.valueOf(p.get("token")));
                JsonObject langs = seed.getAsJsonObject("lang");
                String locale = user != null && langs.has(user.lang) ? user.lang : "en";
                JsonObject data = new JsonObject();
                data.addProperty("locale", locale);
                data.add("lang", langs.get(locale));
                data.addProperty("md5", md5(langs.get(locale).toString()));
                return reply(0, "ok", data);
            }
            case "v1/yy": case "v1/ids": case "v1/dev/snap": case "v1/error": case "v1/show_event_record":
                received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).addAll(items);
                return reply(0, "ok", null);
            default:
                break;
        }
        User user = users.get(String.valueOf(p.get("token")));
        if (user == null) return reply(-4002, "not registered", null);
        synchronized (user) {
            switch (path) {
                case "v1/p":
                    user.packages = p.get("xpkgs");
                    return reply(0, "ok", null);
                case "v1/ads":
                    return page(catalogue(user, base), p, -1300, "no more tasks");
                case "v1/ads/detail":
                    return detail(user, Long.parseLong(p.get("oid")), base);
                case "v1/ads/steps/start":
                    return start(user, Long.parseLong(p.get("oid")), Long.parseLong(p.get("step_id")));
                case "v1/ad/success":
                    return credit(user);
                case "v1/task_records":
                    return page(records(user, Integer.parseInt(p.get("status"))), p, -5006, "no records");
                case "v1/popup_ads": {
                    JsonArray unfinished = new JsonArray();
                    for (JsonElement task : catalogue(user, base)) {
                        if (task.getAsJsonObject().get("record_status").getAsInt() == STARTED) unfinished.add(task);
                    }
                    if (System.currentTimeMillis() < user.noReminderUntil || unfinished.size() == 0) {
                        return reply(-6001, "no popup", null);
                    }
                    JsonObject data = new JsonObject();
                    data.add("data", unfinished);
                    return reply(0, "ok", data);
                }
                case "v1/popup_ads/no_reminder":
                    user.noReminderUntil = System.currentTimeMillis() + 24 * 3600_000L;
                    return reply(0, "ok", null);
                case "v1/installed":
                    return convert(user, Long.parseLong(p.get("step_id")), 2, 0);
                case "v1/run_time":
                    for (StepRecord r : new ArrayList<>(user.records.values())) {
                        JsonObject task = task(r.oid);
                        if (task.get("package").getAsString().equals(p.get("package"))) {
                            convert(user, r.stepId, 3, Long.parseLong(p.get("run_time")));
                        }
                    }
                    return reply(0, "ok", null);
                default:
                    return reply(-404, "unknown endpoint " + path, null);
            }
        }
    }

    private JsonObject register(Map<String, String> p) {
        String aid = p.get("aid");
        if (aid == null || !aid.matches("\\d+")) return reply(-5003, "unknown app id", null);
        String device = aid + "/" + p.get("android_id") + "/" + p.get("gaid") + "/" + p.get("third_uid");
        String token = devices.get(device);
        boolean isNew = token == null;
        User user;
        if (isNew) {
            user = new User();
            user.uid = nextUid.getAndIncrement();
            user.token = String.valueOf(user.uid * 7 + 3);
            user.aid = aid;
            user.signKey = new BigInteger(64, new SecureRandom()).toString(16);
            users.put(user.token, user);
            devices.put(device, user.token);
        } else {
            user = users.get(token);
        }
        user.lang = p.get("lang");
        JsonObject data = new JsonObject();
        data.addProperty("app_id", seed.get("app_id").getAsString());
        data.addProperty("sign_key", user.signKey);
        data.addProperty("token", user.token);
        data.addProperty("user_id", user.uid);
        data.addProperty("is_new_user", isNew ? 1 : 0);
        return reply(0, "ok", data);
    }

    /** The tasks as the list shows them to user. */
    private JsonArray catalogue(User user, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "name", "icon", "payout", "conversion_flow"}) row.add(key, task.get(key));
            JsonArray steps = task.getAsJsonArray("steps");
            int status = 0;
            for (JsonElement s : steps) {
                StepRecord r = user.records.get(s.getAsJsonObject().get("id").getAsLong());
                if (r != null) status = STARTED;
            }
            if (stepStatus(user, steps.get(steps.size() - 1).getAsJsonObject()) == 2) status = 2;
            row.addProperty("record_status", status);
            row.addProperty("tracking_link", base + "ads/" + task.get("id").getAsLong());
            list.add(row);
        }
        return list;
    }

    private JsonObject detail(User user, long oid, String base) {
        JsonObject task = task(oid);
        if (task == null) return reply(-5001, "no such task", null);
        JsonObject data = new JsonObject();
        data.addProperty("oid", oid);
        for (String key : new String[]{"icon", "name", "package"}) data.add(key, task.get(key));
        data.add("tot_payout", task.get("payout"));
        JsonArray steps = new JsonArray();
        int current = 0;
        long lastClick = 0;
        for (JsonElement e : task.getAsJsonArray("steps")) {
            JsonObject step = e.getAsJsonObject().deepCopy();
            int status = stepStatus(user, step);
            if (status != 2 && current == 0) current = step.get("step").getAsInt();
            StepRecord r = user.records.get(step.get("id").getAsLong());
            if (r != null) lastClick = Math.max(lastClick, r.clickTime);
            if (step.get("action_link").getAsString().equals("offer")) {
                step.addProperty("action_link", base + "offer/" + user.token + "/" + step.get("id").getAsLong());
            }
            step.addProperty("record_status", status);
            step.addProperty("remain_click_interval", 0);
            steps.add(step);
        }
        data.addProperty("current_step", current == 0 ? steps.size() : current);
        data.addProperty("clk_dt", lastClick == 0 ? "" : time(lastClick));
        data.add("steps", steps);
        return reply(0, "ok", data);
    }

    private JsonObject start(User user, long oid, long stepId) {
        JsonObject task = task(oid);
        JsonObject step = task == null ? null : step(task, stepId);
        if (step == null) return reply(-5001, "no such step", null);
        if (stepStatus(user, step) == 2) return reply(-5004, "step already done", null);
        StepRecord r = user.records.computeIfAbsent(stepId, k -> new StepRecord());
        r.oid = oid;
        r.stepId = stepId;
        r.status = STARTED;
        r.clickTime = System.currentTimeMillis();
        return reply(0, "ok", null);
    }

    /** A conversion of a started step of the payout type: it completes (an experience step once runTime reaches its duration). */
    private JsonObject convert(User user, long stepId, int payoutType, long runTime) {
        StepRecord r = user.records.get(stepId);
        JsonObject step = r == null ? null : step(task(r.oid), stepId);
        if (r == null || r.status != STARTED || step.get("payout_type").getAsInt() != payoutType) {
            return reply(-5005, "no started step to convert", null);
        }
        if (runTime < step.get("experience_duration").getAsLong() * 1000) return reply(-5007, "run time too short", null);
        r.status = COMPLETED;
        r.doneTime = System.currentTimeMillis();
        return reply(0, "ok", null);
    }

    /** Credits the earliest completed step, once. */
    private JsonObject credit(User user) {
        StepRecord done = null;
        for (StepRecord r : user.records.values()) {
            if (r.status == COMPLETED && (done == null || r.doneTime < done.doneTime)) done = r;
        }
        if (done == null) return reply(-6002, "no reward yet", null);
        done.status = CREDITED;
        String points = step(task(done.oid), done.stepId).get("payout").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.uid);
        data.addProperty("oid", done.oid);
        data.addProperty("points", Long.parseLong(points));
        data.addProperty("points_float_str", points);
        data.addProperty("step_id", done.stepId);
        return reply(0, "ok", data);
    }

    /** Records of user: status 1 started or completed, 2 credited; newest first. */
    private JsonArray records(User user, int status) {
        List<StepRecord> list = new ArrayList<>(user.records.values());
        list.sort((a, b) -> Long.compare(b.clickTime, a.clickTime));
        JsonArray rows = new JsonArray();
        for (StepRecord r : list) {
            if ((r.status == CREDITED) != (status == 2)) continue;
            JsonObject task = task(r.oid);
            JsonObject step = step(task, r.stepId);
            JsonObject row = new JsonObject();
            row.addProperty("oid", r.oid);
            row.add("name", task.get("name"));
            row.addProperty("points", Long.parseLong(step.get("payout").getAsString()));
            row.add("points_float", step.get("payout"));
            row.add("title", step.get("title"));
            row.add("step", step.get("step"));
            row.addProperty("time", time(r.clickTime));
            row.addProperty("status", status);
            row.addProperty("status_name", status == 2 ? "Paid" : "In progress");
            rows.add(row);
        }
        return rows;
    }

    /** One page ("page", "page_size") of rows as {tot, p, n, data}; emptyCode when page 1 is empty. */
    private static JsonObject page(JsonArray rows, Map<String, String> p, int emptyCode, String emptyMsg) {
        int page = Integer.parseInt(p.get("page")), size = Integer.parseInt(p.get("page_size"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) data.add(rows.get(i));
        if (data.size() == 0 && (page == 1 || emptyCode == -1300)) return reply(emptyCode, emptyMsg, null);
        JsonObject out = new JsonObject();
        out.addProperty("tot", rows.size());
        out.addProperty("p", page);
        out.addProperty("n", size);
        out.add("data", data);
        return reply(0, "ok", out);
    }

    /** 2 when the step is completed or credited, 1 when started, else 0. */
    private static int stepStatus(User user, JsonObject step) {
        StepRecord r = user.records.get(step.get("id").getAsLong());
        return r == null ? 0 : r.status == STARTED ? 1 : 2;
    }

    /** The offer page of a web step (offer/{token}/{stepId}): visiting it is the step's conversion. */
    private String html(String path) {
        String[] parts = path.split("/");
        if (parts[0].equals("offer") && parts.length == 3 && users.containsKey(parts[1])) {
            User user = users.get(parts[1]);
            synchronized (user) {
                JsonObject result = convert(user, Long.parseLong(parts[2]), 1, 0);
                return "<html><body><h1>" + (result.get("code").getAsInt() == 0 ? "Thank you, you signed up" : "Start the task first")
                        + "</h1></body></html>";
            }
        }
        return "<html><body><h1>" + parts[parts.length - 1] + "</h1></body></html>";
    }

    private JsonObject task(long oid) {
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get("id").getAsLong() == oid) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject step(JsonObject task, long stepId) {
        for (JsonElement e : task.getAsJsonArray("steps")) {
            if (e.getAsJsonObject().get("id").getAsLong() == stepId) return e.getAsJsonObject();
        }
        return null;
    }

    private String keyOf(String token) {
        User user = token == null ? null : users.get(token);
        return user == null ? "" : user.signKey;
    }

    /** The SDK's signature: MD5 of the params but "sign" sorted by name as k=v&..., then "key=" and the key. */
    static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return md5(text.append("key=").append(key).toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            map.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
        return map;
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        if (data != null) out.add("data", data);
        return out;
    }
}
