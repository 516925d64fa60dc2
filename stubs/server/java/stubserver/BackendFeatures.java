/*
 * Part of the backend stand-in (BackendService): the methods of the feature screens. Daily check-in
 * (one claim a day along the 15-day track, kept on the user as checks/chk_done, which app_settings
 * reports), the games and lucky-draw lists with their joins and winners, the daily leaderboard (users
 * by points) and the weekly one (users by referrals: users whose referrer is their refer code), the
 * offers for the caller's country, the reward catalogue with stock and gift codes, binding a payout
 * number or UPI id, and redeem requests that take the points. Lists and catalogue come from the seed
 * file backend-features.json; joins, claims, bindings, stock and codes change as calls arrive.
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
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

public final class BackendFeatures {

    private final BackendService backend;
    private final JsonObject seed;

    private BackendFeatures(BackendService backend) {
        this.backend = backend;
        seed = JsonParser.parseReader(new InputStreamReader(
                BackendFeatures.class.getResourceAsStream("/backend-features.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void register(BackendService backend) {
        BackendFeatures features = new BackendFeatures(backend);
        backend.method("checkin", features::checkin);
        backend.method("game", request -> features.games(request, "games"));
        backend.method("game1312", request -> features.games(request, "draws"));
        backend.method("get_piano_rank", features::joinStatus);
        backend.method("winner_list", features::winners);
        backend.method("leaderbord", request -> features.leaderboard(request, features::points, nextNoon()));
        backend.method("user_refer_win", request -> features.leaderboard(request, features::referrals,
                LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).toString()));
        backend.method("offer_list", features::offers);
        backend.method("reward_list2", features::rewards);
        backend.method("add_pnumber", features::bind);
        backend.method("user_redeem_request_786", features::redeem);
    }

    /** Records that the user joined the game or draw, as the ad network's reward callback tells the backend. */
    public static void join(JsonObject user, String gameId) {
        if (!user.has("joined")) user.add("joined", new JsonArray());
        user.getAsJsonArray("joined").add(gameId);
    }

    // ---- check-in

    private synchronized JsonObject checkin(JsonObject request) {
        JsonObject reply = reply("success", "msg", "checks", "chk_done");
        JsonObject user = backend.userByToken(text(request, "token"));
        if (user == null) return with(reply, "msg", "Login again");
        String today = LocalDate.now().toString();
        JsonArray rewards = seed.getAsJsonArray("checkin_rewards");
        int checks = Integer.parseInt(text(user, "checks"));
        if (today.equals(text(user, "chk_done"))) {
            with(reply, "msg", "You have already checked in today, come back tomorrow");
        } else if (checks >= rewards.size()) {
            with(reply, "msg", "You have completed the " + rewards.size() + " days challenge");
        } else {
            int coins = rewards.get(checks).getAsInt();
            user.addProperty("checks", String.valueOf(checks + 1));
            user.addProperty("chk_done", today);
            backend.addPoints(user, coins);
            with(with(reply, "success", "1"), "msg", "Day " + (checks + 1) + " done: " + coins + " coins added");
        }
        return with(with(reply, "checks", text(user, "checks")), "chk_done", text(user, "chk_done"));
    }

    // ---- games and lucky draws

    /** The seed's rows in the app's keys: the app shows the key winners as the prize and prize as the winners. */
    private JsonObject games(JsonObject request, String list) {
        JsonArray items = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray(list)) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("played", String.valueOf(Integer.parseInt(text(item, "played")) + joins(text(item, "game_id"))));
            item.addProperty("tr", "1");
            items.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("articals_rec", items);
        return reply;
    }

    private int joins(String gameId) {
        int count = 0;
        for (JsonObject user : backend.users) {
            if (joined(user, gameId)) count++;
        }
        return count;
    }

    private static boolean joined(JsonObject user, String gameId) {
        return user.has("joined") && user.getAsJsonArray("joined").contains(new com.google.gson.JsonPrimitive(gameId));
    }

    private JsonObject joinStatus(JsonObject request) {
        JsonObject user = backend.userByToken(text(request, "token"));
        return with(reply("status"), "status", user != null && joined(user, text(request, "game_id")) ? "1" : "0");
    }

    private JsonObject winners(JsonObject request) {
        JsonArray rows = new JsonArray();
        JsonArray winners = seed.getAsJsonObject("winners").getAsJsonArray(text(request, "game_id"));
        if (winners != null) {
            for (JsonElement element : winners) {
                JsonObject winner = element.getAsJsonObject();
                JsonObject row = reply("id", "title", "thumbnail", "user_id", "activity_type", "points", "date", "time");
                with(row, "id", text(request, "game_id"));
                with(row, "title", text(winner, "name"));
                with(row, "thumbnail", text(winner, "rank"));
                with(row, "user_id", text(request, "game"));
                with(row, "activity_type", text(winner, "pic"));
                with(row, "points", text(winner, "points"));
                with(row, "date", text(winner, "date"));
                with(row, "time", text(winner, "date"));
                rows.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("user_rewads_point", rows);
        return reply;
    }

    // ---- leaderboards

    /** The daily results are announced at noon: the next noon from now. */
    private static String nextNoon() {
        LocalDateTime noon = LocalDate.now().atTime(12, 0);
        if (!LocalDateTime.now().isBefore(noon)) noon = noon.plusDays(1);
        return noon.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private int points(JsonObject user) {
        return Integer.parseInt(text(user, "points"));
    }

    private int referrals(JsonObject user) {
        int count = 0;
        for (JsonObject other : backend.users) {
            if (text(other, "referrer").equals(text(user, "refer_code"))) count++;
        }
        return count;
    }

    /** The caller's name and score, the deadline, and the users ranked by the score, best first. */
    private JsonObject leaderboard(JsonObject request, ToIntFunction<JsonObject> score, String deadline) {
        JsonObject reply = reply("name", "time", "coin");
        JsonObject caller = backend.userByToken(text(request, "token"));
        if (caller != null) with(with(reply, "name", text(caller, "name")), "coin", String.valueOf(score.applyAsInt(caller)));
        with(reply, "time", deadline);
        List<JsonObject> ranked = new ArrayList<>(backend.users);
        ranked.sort(Comparator.comparingInt(score).reversed());
        JsonArray rows = new JsonArray();
        String today = LocalDate.now().toString();
        for (int i = 0; i < Math.min(ranked.size(), seed.get("leaderboard_size").getAsInt()); i++) {
            JsonObject user = ranked.get(i);
            JsonObject row = reply("video_id", "video_title", "video_thumbnail", "user_id", "activity_type", "points", "date", "time");
            with(row, "video_id", String.valueOf(i + 1));
            with(row, "video_title", text(user, "name"));
            with(row, "video_thumbnail", String.valueOf(score.applyAsInt(user)));
            with(row, "user_id", text(user, "refer_code"));
            with(row, "activity_type", text(user, "pic"));
            with(row, "points", "#" + (i + 1));
            with(row, "date", today);
            with(row, "time", today);
            rows.add(row);
        }
        reply.add("user_rewads_point", rows);
        return reply;
    }

    // ---- offers

    private JsonObject offers(JsonObject request) {
        JsonArray rows = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonElement element : seed.getAsJsonArray("offers")) {
            JsonObject offer = element.getAsJsonObject();
            if (!offer.getAsJsonArray("geo").contains(request.get("geo"))) continue;
            JsonObject row = reply("video_id", "video_title", "video_thumbnail", "user_id", "activity_type", "points", "date", "time");
            with(row, "video_id", text(offer, "id"));
            with(row, "video_title", text(offer, "title"));
            with(row, "video_thumbnail", text(offer, "logo"));
            with(row, "user_id", text(offer, "url"));
            with(row, "activity_type", text(offer, "about"));
            with(row, "points", text(offer, "coins"));
            with(row, "date", today);
            with(row, "time", text(offer, "cover"));
            rows.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("user_rewads_point", rows);
        return reply;
    }

    // ---- rewards and redeem

    /** Items left: the gift codes left where the item gives codes, else its stock. */
    private static int stock(JsonObject item) {
        return item.has("codes") ? item.getAsJsonArray("codes").size() : item.get("stock").getAsInt();
    }

    private JsonObject rewards(JsonObject request) {
        JsonObject reply = reply("total_point", "pnumber", "upiid");
        JsonObject user = backend.userByToken(text(request, "token"));
        if (user != null) {
            with(reply, "total_point", text(user, "points"));
            with(reply, "pnumber", user.has("pnumber") ? text(user, "pnumber") : "1");
            with(reply, "upiid", user.has("upiid") ? text(user, "upiid") : "1");
        }
        JsonArray items = new JsonArray();
        synchronized (this) {
            for (JsonElement element : seed.getAsJsonArray("rewards")) {
                JsonObject item = element.getAsJsonObject();
                if (!text(item, "category").equals(text(request, "type"))) continue;
                JsonObject row = reply("video_title", "video_thumbnail", "user_id", "activity_type", "points", "date", "time");
                with(row, "video_title", text(item, "title"));
                with(row, "video_thumbnail", text(item, "image"));
                with(row, "user_id", text(item, "hint"));
                with(row, "activity_type", text(item, "method"));
                with(row, "points", text(item, "points"));
                with(row, "date", String.valueOf(stock(item)));
                with(row, "time", text(item, "about"));
                items.add(row);
            }
        }
        reply.add("articals_rec", items);
        return reply;
    }

    private synchronized JsonObject bind(JsonObject request) {
        JsonObject reply = reply("success", "msg");
        JsonObject user = backend.userByToken(text(request, "token"));
        String detail = text(request, "pnumber").trim();
        boolean upi = "UPI Cash".equals(text(request, "type"));
        if (user == null) return with(reply, "msg", "Login again");
        if (upi ? !detail.matches("[\\w.\\-]{2,}@[A-Za-z]{2,}") : !detail.matches("\\d{10}")) {
            return with(reply, "msg", upi ? "Enter a valid UPI ID" : "Enter a valid 10 digit number");
        }
        user.addProperty(upi ? "upiid" : "pnumber", detail);
        return with(with(reply, "success", "1"), "msg", "Added successfully");
    }

    private synchronized JsonObject redeem(JsonObject request) {
        JsonObject reply = reply("success", "msg", "points", "code");
        JsonObject user = backend.userByToken(text(request, "token"));
        if (user == null) return with(reply, "msg", "Login again");
        with(reply, "points", text(user, "points"));
        JsonObject item = null;
        for (JsonElement element : seed.getAsJsonArray("rewards")) {
            JsonObject candidate = element.getAsJsonObject();
            if (text(candidate, "method").equals(text(request, "payment_mode"))
                    && text(candidate, "points").equals(text(request, "user_points"))) {
                item = candidate;
            }
        }
        int cost = item == null ? 0 : item.get("points").getAsInt();
        if (item == null || stock(item) == 0) return with(reply, "msg", "This reward is out of stock");
        if (text(request, "bank_details").trim().isEmpty()) return with(reply, "msg", "Enter your payment details");
        if (Integer.parseInt(text(user, "points")) < cost) {
            return with(reply, "msg", "You need " + cost + " coins for this reward");
        }
        backend.addPoints(user, -cost);
        String code = "yes";
        if (item.has("codes")) {
            code = item.getAsJsonArray("codes").remove(0).getAsString();
        } else {
            item.addProperty("stock", item.get("stock").getAsInt() - 1);
        }
        BackendHome.record(user, text(item, "title") + " - Pending", String.valueOf(cost), "0", "1", "yes".equals(code) ? "UUID" : code);
        with(reply, "points", text(user, "points"));
        with(reply, "code", code);
        return with(with(reply, "success", "1"), "msg", "Your " + text(item, "title")
                + " request is placed" + ("yes".equals(code) ? " and will be paid within 24 hours" : ": copy your code"));
    }
}
