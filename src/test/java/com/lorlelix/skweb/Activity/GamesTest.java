/*
 * Drives the lucky draw and games screens through a Robolectric device against the stub server,
 * which is started once for the whole class. Each test signs a user in, launches the app and taps
 * through it by visible text. It then checks list rows, the Game_Info detail the rows open, the
 * intents sent outside the app, and the user's server-side JSON. The last test swaps the server's
 * answer for one method at a time to check retrying, broken and empty replies.
 */
package com.lorlelix.skweb.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlelix.skweb.Device;
import com.lorlelix.skweb.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.BackendFeatures;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Runs once before any test, so every test talks to the same server while each one builds its
     * own fresh Device.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void aLuckyDrawIsJoinedThroughTheRewardedAd() throws Exception {
        Device device = new Device();
        JsonObject user = device.signedInUser("Lucky Tester");
        device.launch().tap("Lucky Draw");
        // The closed draw's button must read CLOSED and be disabled, while the open draw's row
        // shows its round number.
        View closed = Features.row(device, R.id.reya, "Paytm 500 Draw");
        assertEquals("CLOSED", ((Button) closed.findViewById(R.id.joinbutton)).getText().toString());
        assertFalse(closed.findViewById(R.id.joinbutton).isEnabled());
        View open = Features.row(device, R.id.reya, "Smartphone Lucky Draw");
        assertEquals("Round: 101", ((TextView) open.findViewById(R.id.round)).getText().toString());
        RecyclerView rounds = device.activity().findViewById(R.id.reya);
        // Binds a row into a holder that already showed another row. That row's own state must
        // win, enabled and reading Join, not whatever the holder last displayed.
        Button reopened = Features.recycled(device.activity(), rounds.getAdapter(), 1, 0).findViewById(R.id.joinbutton);
        assertTrue(reopened.isEnabled());
        assertEquals("Join", reopened.getText().toString());

        // Join on the open draw starts Game_Info. settle lets the activity come up and its
        // requests answer before the title and status are read.
        open.findViewById(R.id.joinbutton).performClick();
        device.settle();
        assertEquals(Game_Info.class, device.activity().getClass());
        assertEquals("Smartphone Lucky Draw", Features.text(device, R.id.title));
        assertEquals("JOIN NOW", Features.text(device, R.id.join_status));
        assertEquals(View.VISIBLE, device.activity().findViewById(R.id.empty_text_view).getVisibility());

        // Joining goes through the rewarded ad, whose custom data carries the round id 101. That
        // ties the reward to this round.
        device.tap("joinLayout");
        assertEquals("JOINED", Features.text(device, R.id.join_status));
        assertEquals("Wao! You joined this lucky draw round", Features.text(device, R.id.joinMessage));
        assertEquals("101", Features.adCustomData(device.activity(), "rewardedAd"));

        // Records the join on the server. The detail, opened again from the list, must therefore
        // read JOINED and leave joinLayout unclickable, so the same round cannot be joined twice.
        BackendFeatures.join(user, "101");
        device.back();
        Features.row(device, R.id.reya, "Smartphone Lucky Draw").findViewById(R.id.joinbutton).performClick();
        device.settle();
        assertEquals("JOINED", Features.text(device, R.id.join_status));
        assertFalse(device.find("joinLayout").isClickable());
    }

    @Test
    public void theGamesListOpensADetailWithItsWinnersOrTheInternalGamesTab() {
        Device device = new Device();
        JsonObject user = device.signedInUser("Games Tester");
        device.launch().tap("Games");
        assertTrue(device.texts().containsAll(java.util.Arrays.asList("Fruit Catch", "Piano Tiles", "Candy Blast")));

        device.tap("Candy Blast");
        // The first outside intent is the browser tab for an external game, aimed at a fixed
        // browser package. Its URL ends with the signed-in user's token.
        Intent tab = device.outside.get(0);
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals("https://games.example/play/candy?token=" + user.get("token").getAsString(), tab.getDataString());

        // Fruit Catch opens Game_Info instead. The row lookup for a winner's name is the check
        // that the detail's winners list was filled.
        device.tap("Fruit Catch");
        assertEquals(Game_Info.class, device.activity().getClass());
        assertEquals("Catch the fruit, dodge the walls", Features.text(device, R.id.description));
        assertEquals("JOIN NOW", Features.text(device, R.id.join_status));
        Features.row(device, R.id.recyclerView, "Arjun P");
    }

    @Test
    public void aFailedListLoadsAgainAfterAPauseABrokenOneEndsEmptyAndAnEmptyJoinStatusEndsTheLoading() {
        Device device = new Device();
        device.signedInUser("Retry Player");
        // The helper fails the first game1312 request and expects the list screen to ask again
        // after a pause and then show the draws.
        Features.loadsAgainAfterAPause(device, "game1312", () -> device.launch().tap("Lucky Draw"));
        View open = Features.row(device, R.id.reya, "Smartphone Lucky Draw");
        // A null answer to get_piano_rank must not take the app off the list: the draw is still
        // shown afterwards.
        Features.answering(device, "get_piano_rank", request -> null, () -> {
            open.findViewById(R.id.joinbutton).performClick();
            device.settle();
        });
        assertTrue(device.texts().contains("Smartphone Lucky Draw"));
        device.back().back();
        // An empty JSON object for the list has to end in the empty message instead of a list that
        // loads forever.
        Features.answering(device, "game1312", request -> new JsonObject(), () -> device.tap("Lucky Draw"));
        assertTrue(device.texts().contains("No lucky draws right now"));
        device.back();

        // Repeats the retry and empty checks for the games list, which loads through the method
        // named game.
        Features.loadsAgainAfterAPause(device, "game", () -> device.tap("Games"));
        assertTrue(device.texts().contains("Fruit Catch"));
        device.back();
        Features.answering(device, "game", request -> new JsonObject(), () -> device.tap("Games"));
        assertTrue(device.texts().contains("No games right now"));
    }
}
