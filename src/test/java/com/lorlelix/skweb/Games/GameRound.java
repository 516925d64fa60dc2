package com.lorlelix.skweb.Games;

import android.graphics.Rect;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlelix.skweb.Activity.Features;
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
        user = device.signedInUser(player);
        Features.open(device.launch(), "Games");
        device.tap(title);
        gameId = device.activity().getIntent().getStringExtra("game_id");
        device.tap("joinLayout");
        play();
    }

    /** Taps the joined card of the info screen, which opens the game. */
    GameRound play() {
        View card = device.activity().findViewById(com.lorlelix.skweb.R.id.joinedCard);
        card.requestRectangleOnScreen(new Rect(0, 0, card.getWidth(), card.getHeight()), true); // scrolled to, as a finger would
        device.settle().tap("joinMessage");
        return this;
    }

    /** The scores the backend recorded for this user in this round. */
    JsonArray scores() {
        JsonObject rounds = user.getAsJsonObject("game_scores");
        return rounds == null || !rounds.has(gameId) ? new JsonArray() : rounds.getAsJsonArray(gameId);
    }
}
