/*
 * Stand-in backend methods of the mini-games (fruit, piano tiles): game_score_8757 records each
 * round's score for the user and the game round (game_id), under the user's "game_scores", and
 * answers the user's best score in that round and its rank among the players' best scores there.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class BackendGames {

    private final BackendService backend;

    private BackendGames(BackendService backend) {
        this.backend = backend;
    }

    public static void register(BackendService backend) {
        BackendGames games = new BackendGames(backend);
        backend.method("game_score_8757", games::score);
    }

    private JsonObject score(JsonObject request) {
        JsonObject reply = BackendService.reply("score", "rank", "status");
        JsonObject user = backend.userByToken(BackendService.text(request, "token"));
        String gameId = BackendService.text(request, "game_id");
        if (user == null || gameId.isEmpty()) return BackendService.with(reply, "status", "0");
        int score = Integer.parseInt(BackendService.text(request, "score"));
        synchronized (backend) {
            if (!user.has("game_scores")) user.add("game_scores", new JsonObject());
            JsonObject rounds = user.getAsJsonObject("game_scores");
            if (!rounds.has(gameId)) rounds.add(gameId, new JsonArray());
            rounds.getAsJsonArray(gameId).add(score);
            int best = best(user, gameId);
            int rank = 1;
            for (JsonObject other : backend.users) {
                if (other != user && best(other, gameId) > best) rank++;
            }
            BackendService.with(reply, "score", String.valueOf(best));
            BackendService.with(reply, "rank", String.valueOf(rank));
        }
        return BackendService.with(reply, "status", "1");
    }

    /** The user's best score in the game round, -1 when the user has not played it. */
    private static int best(JsonObject user, String gameId) {
        JsonObject rounds = user.getAsJsonObject("game_scores");
        int best = -1;
        if (rounds == null || !rounds.has(gameId)) return best;
        for (JsonElement score : rounds.getAsJsonArray(gameId)) best = Math.max(best, score.getAsInt());
        return best;
    }
}
