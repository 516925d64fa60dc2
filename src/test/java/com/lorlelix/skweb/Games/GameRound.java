/*
 * Sets up one signed-in user's game round: the constructor signs a user in, goes Home, Games, then
 * the titled game, keeps the game id from the info screen's intent, joins, and opens the game;
 * play reopens it later, and scores reads the user's per-game score list.
 */
package com.lorlelix.skweb.Games;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.Device;

/**
 * A signed-up user who opens a game round's info screen from Home, joins it (watching the rewarded ad) and
 * plays it from the joined card.
 */
final class GameRound {

    final Device device = new Device();
    final JsonObject user;
    final String gameId;

    /** The player opens the game from Home's Games list, as the app reaches it, and joins its round. */
    GameRound(String title, String player) {
        // signedInUser returns the user's JSON record, and scores reads it later through the
        // game_scores object.
        user = device.signedInUser(player);
        device.launch().tap("Games");
        device.tap(title);
        // The id is read before joining, while the info screen opened from the Games list is the
        // current activity.
        gameId = device.activity().getIntent().getStringExtra("game_id");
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
        // With no game_scores object, or no entry for this game, the result is an empty array,
        // which prints as [].
        return rounds == null || !rounds.has(gameId) ? new JsonArray() : rounds.getAsJsonArray(gameId);
    }
}
