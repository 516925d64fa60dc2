/*
 * Stand-in for the app backend's methods behind Home's pages (part of the backend stand-in,
 * BackendService): scratch cards, referrals, reward categories, the coins and redeem history and the
 * points balance. It keeps its state on the backend's user objects: "scratch_cards" (the user's
 * cards; a new user gets the cards of the seed file backend-home.json), "scratchs" (the count of
 * unscratched cards, which app_settings hands the app), "history" (a row each time points are
 * credited or redeemed, newest first) and "signed_up" (when the user signed up).
 */
package stubserver;

import static stubserver.BackendService.reply;
import static stubserver.BackendService.text;
import static stubserver.BackendService.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * register builds one instance per backend, hooks giveCards into sign-up and maps each method name
 * to a handler. Every handler finds the caller by the request's token and reads or changes fields
 * of that shared user object, then wraps its list rows through row and payee. A scratch claim
 * credits the points through the backend and then calls record, so that the two history methods
 * can later pick out those rows by the sign that record keeps in the date field.
 */
public final class BackendHome {

    /** The app reads the backend's times as India's wall time. */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId ZONE = ZoneId.of("Asia/Kolkata");

    private final BackendService backend;
    private final JsonObject seed;

    private BackendHome(BackendService backend) {
        this.backend = backend;
        seed = JsonParser.parseReader(new InputStreamReader(
                BackendHome.class.getResourceAsStream("/backend-home.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void register(BackendService backend) {
        BackendHome home = new BackendHome(backend);
        backend.onSignUp.add(home::giveCards);
        backend.method("scratch_list", home::scratchList);
        backend.method("scratch_clam", home::scratchClaim);
        backend.method("user_refer_list", home::referList);
        backend.method("reward_list", home::rewardList);
        backend.method("user_rewads_point", request -> home.history(request, "1"));
        backend.method("user_rewads_point2", request -> home.history(request, "0"));
        backend.method("get_point", home::points);
    }

    /**
     * Records a history row for the user: activity as "title - subtitle", sign "1" for points
     * credited and "0" for points redeemed, status "0" done, "1" pending, "3" refunded, and the
     * redeem code ("UUID" for none).
     */
    public static synchronized void record(JsonObject user, String activity, String points, String sign, String status, String code) {
        if (!user.has("history")) user.add("history", new JsonArray());
        JsonArray history = user.getAsJsonArray("history");
        JsonObject row = new JsonObject();
        row.addProperty("video_id", now());
        row.addProperty("video_title", "");
        row.addProperty("video_thumbnail", status);
        row.addProperty("user_id", code);
        row.addProperty("activity_type", activity);
        row.addProperty("points", points);
        row.addProperty("date", sign);
        row.addProperty("time", text(user, "token") + String.format("%04d", history.size() + 1));
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(row);
        newestFirst.addAll(history);
        user.add("history", newestFirst);
    }

    private static String now() {
        return ZonedDateTime.now(ZONE).format(TIME);
    }

    // ---- scratch cards

    /** A new user's scratch cards, one a prize of the seed. */
    private void giveCards(JsonObject user) {
        user.addProperty("signed_up", now());
        JsonArray cards = new JsonArray();
        for (JsonElement prize : seed.getAsJsonArray("new_user_scratch_cards")) {
            JsonObject card = new JsonObject();
            card.addProperty("id", String.valueOf(cards.size() + 1));
            card.addProperty("points", prize.getAsString());
            card.addProperty("scratched", "0");
            card.addProperty("date", now());
            cards.add(card);
        }
        user.add("scratch_cards", cards);
        countUnscratched(user);
    }

    private JsonArray cards(JsonObject user) {
        if (!user.has("scratch_cards")) giveCards(user);
        return user.getAsJsonArray("scratch_cards");
    }

    private void countUnscratched(JsonObject user) {
        int count = 0;
        for (JsonElement card : user.getAsJsonArray("scratch_cards")) {
            if ("0".equals(text(card.getAsJsonObject(), "scratched"))) count++;
        }
        user.addProperty("scratchs", String.valueOf(count));
    }

    private synchronized JsonObject scratchList(JsonObject request) {
        JsonObject user = backend.userByToken(text(request, "token"));
        JsonArray rows = new JsonArray();
        if (user != null) {
            for (JsonElement element : cards(user)) {
                JsonObject card = element.getAsJsonObject();
                rows.add(row(text(card, "id"), text(card, "id"), "0".equals(text(card, "scratched")) ? "1" : "0",
                        text(user, "token"), "Scratch Card", text(card, "points"), text(card, "date"),
                        text(card, "date").substring(11)));
            }
        }
        return payee(user, rows);
    }

    private synchronized JsonObject scratchClaim(JsonObject request) {
        JsonObject reply = reply("success", "msg");
        JsonObject user = backend.userByToken(text(request, "token"));
        if (user == null) return with(with(reply, "success", "0"), "msg", "Unknown user");
        if (!"1".equals(text(user, "status"))) return with(with(reply, "success", "2"), "msg", "Account blocked");
        for (JsonElement element : cards(user)) {
            JsonObject card = element.getAsJsonObject();
            if (!text(card, "id").equals(text(request, "card"))) continue;
            if (!"0".equals(text(card, "scratched"))) return with(with(reply, "success", "0"), "msg", "Card already claimed");
            card.addProperty("scratched", "1");
            countUnscratched(user);
            String points = text(card, "points");
            backend.addPoints(user, Integer.parseInt(points));
            record(user, "Scratch Card - Won " + points + " coins", points, "1", "0", "UUID");
            return with(with(reply, "success", "1"), "msg", "You won " + points + " coins");
        }
        return with(with(reply, "success", "0"), "msg", "No such card");
    }

    // ---- referrals, rewards, history

    /** The users who joined with this user's refer code. */
    private JsonObject referList(JsonObject request) {
        JsonObject user = backend.userByToken(text(request, "token"));
        JsonArray rows = new JsonArray();
        if (user != null) {
            for (JsonObject friend : backend.users) {
                if (friend == user || !text(user, "refer_code").equals(text(friend, "referrer"))) continue;
                boolean verified = !text(friend, "phone").isEmpty();
                rows.add(row(text(friend, "token"), text(friend, "name"), verified ? "1" : "0", "Phone not verified",
                        picture(friend), text(seed, "refer_points"), text(friend, "signed_up"), "Joined"));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("user_rewads_point", rows);
        return reply;
    }

    private JsonObject rewardList(JsonObject request) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("reward_categories")) {
            JsonObject category = element.getAsJsonObject();
            rows.add(row(text(category, "id"), text(category, "title"), text(category, "img"), text(category, "hint"),
                    text(category, "method"), text(category, "points"), text(category, "note"), text(category, "sub")));
        }
        return payee(backend.userByToken(text(request, "token")), rows);
    }

    /** The user's history rows of one sign: "1" coins credited, "0" coins redeemed. */
    private synchronized JsonObject history(JsonObject request, String sign) {
        JsonObject user = backend.userByToken(text(request, "token"));
        JsonArray rows = new JsonArray();
        if (user != null && user.has("history")) {
            for (JsonElement row : user.getAsJsonArray("history")) {
                if (sign.equals(text(row.getAsJsonObject(), "date"))) rows.add(row.deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("user_rewads_point", rows);
        return reply;
    }

    // ---- points

    /**
     * The user's balance. A device the app flagged (sus "yes"), a blocked user, or, where the
     * settings ask for the app's signature hash, a hash not among the seed's, is banned ("2").
     */
    private synchronized JsonObject points(JsonObject request) {
        JsonObject reply = reply("success", "points", "video", "spin");
        JsonObject user = backend.userByToken(text(request, "token"));
        if (user == null) return with(reply, "success", "0");
        boolean tampered = "true".equals(text(backend.settings, "hash"))
                && !seed.getAsJsonArray("signature_hashes").contains(request.get("hash"));
        if ("yes".equals(text(request, "sus")) || tampered || !"1".equals(text(user, "status"))) {
            user.addProperty("status", "0");
            return with(reply, "success", "2");
        }
        if (!text(request, "img").isEmpty() && !"null".equals(text(request, "img"))) user.addProperty("pic", text(request, "img"));
        user.addProperty("gsm_id", text(request, "gsm_id"));
        for (String field : new String[]{"points", "video", "spin"}) reply.addProperty(field, text(user, field));
        return with(reply, "success", "1");
    }

    // ---- helpers

    /** The user's photo, or the seed's default picture for a user whose account has none. */
    private String picture(JsonObject user) {
        String pic = text(user, "pic");
        return pic.isEmpty() || "null".equals(pic) ? text(seed, "default_pic") : pic;
    }

    private static JsonObject row(String id, String title, String thumbnail, String userId, String activity,
                                  String points, String date, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("video_id", id);
        row.addProperty("video_title", title);
        row.addProperty("video_thumbnail", thumbnail);
        row.addProperty("user_id", userId);
        row.addProperty("activity_type", activity);
        row.addProperty("points", points);
        row.addProperty("date", date);
        row.addProperty("time", time);
        return row;
    }

    /** A list reply with the user's payout details (phone number and UPI id). */
    private static JsonObject payee(JsonObject user, JsonArray rows) {
        JsonObject reply = reply("pnumber", "upiid");
        if (user != null) {
            reply.addProperty("pnumber", text(user, "phone"));
            reply.addProperty("upiid", text(user, "upiid"));
        }
        reply.add("articals_rec", rows);
        return reply;
    }
}
