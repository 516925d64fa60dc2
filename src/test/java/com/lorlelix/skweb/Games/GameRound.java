package com.lorlelix.skweb.Games;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.Activity.Game_Info;
import com.lorlelix.skweb.Device;

import org.robolectric.RuntimeEnvironment;

/**
 * A signed-up user who opens a game round's info screen, joins it (watching the rewarded ad) and
 * plays it from the joined card.
 */
final class GameRound {

    final Device device = new Device();
    final JsonObject user;
    final String gameId;

    GameRound(String gameType, String gameId) {
        this.gameId = gameId;
        user = device.signedInUser(gameType + " player " + gameId);
        device.launch();
        device.start(new Intent(RuntimeEnvironment.getApplication(), Game_Info.class)
                .putExtra("title", "Round " + gameId).putExtra("about", "Play and win")
                .putExtra("game_type", gameType).putExtra("game_id", gameId), -1);
        device.tap("joinLayout");
        play();
    }

    /** Taps the joined card of the info screen, which opens the game. */
    GameRound play() {
        device.tap("joinMessage");
        return this;
    }

    /** The scores the backend recorded for this user in this round. */
    JsonArray scores() {
        JsonObject rounds = user.getAsJsonObject("game_scores");
        return rounds == null || !rounds.has(gameId) ? new JsonArray() : rounds.getAsJsonArray(gameId);
    }
}
