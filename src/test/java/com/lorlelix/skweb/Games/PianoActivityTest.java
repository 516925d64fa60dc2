/*
 * Plays the piano tiles game through its real views. Tile buttons are found by resource name and
 * the black tile by its ColorDrawable colour. Every tap or clock advance is followed by settling
 * the device, so dialogs and backend calls finish before assertions. The first test covers
 * scoring, five ad-paid continues after wrong tiles, cancelling, leaving with back, and an ad that
 * fails to load. The second covers the clock running out, three thirty-second extensions, and the
 * suspension shown for a VPN, a proxy or a test-keys build.
 */
package com.lorlelix.skweb.Games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;

import com.lorlelix.skweb.Activity.Game_Info;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PianoActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void restore() {
        // The proxy case sets http.proxyHost. Clearing it after every test keeps it from leaking
        // into later tests when an assertion fails midway.
        System.clearProperty("http.proxyHost");
    }

    /** The 16 tiles, in the game's order (the layout has no tile14). */
    private static List<Button> tiles(Activity piano) {
        List<Button> tiles = new ArrayList<>();
        // Ids tile1 to tile17 are tried, and names with no id (getIdentifier returns 0) are
        // skipped. That leaves the 16 tiles in layout order.
        for (int n = 1; n <= 17; n++) {
            int id = piano.getResources().getIdentifier("tile" + n, "id", piano.getPackageName());
            if (id != 0) tiles.add(piano.findViewById(id));
        }
        return tiles;
    }

    private static List<Button> tilesOf(Activity piano, int color) {
        List<Button> found = new ArrayList<>();
        for (Button tile : tiles(piano)) {
            // A tile whose background is not a plain ColorDrawable never matches any colour.
            if (tile.getBackground() instanceof ColorDrawable && ((ColorDrawable) tile.getBackground()).getColor() == color) {
                found.add(tile);
            }
        }
        return found;
    }

    private static Button blackTile(Activity piano) {
        List<Button> black = tilesOf(piano, Color.BLACK);
        // Exactly one black tile must be on the board at any time; none or two fails here.
        assertEquals(1, black.size());
        return black.get(0);
    }

    private static void tap(GameRound round, Button tile) {
        tile.performClick();
        round.device.settle();
    }

    private static void tapWrongTile(GameRound round) {
        Button black = blackTile(round.device.activity());
        // The first tile is tapped, or the second when the first is black, so the tap always lands
        // on a non-black tile.
        tap(round, tiles(round.device.activity()).get(black == tiles(round.device.activity()).get(0) ? 1 : 0));
    }

    private static void runClock(GameRound round, int seconds) {
        // Advancing the main looper's clock fires the game's posted timer work for that span;
        // settling then lets any resulting dialog or request finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        round.device.settle();
    }

    @Test
    public void blackTileScoresWrongTileEndsTheRoundAdsContinueFiveTimesCancelSubmitsAndBackLeaves() {
        GameRound round = new GameRound("Piano Tiles", "piano player 41");
        Activity piano = round.device.activity();
        assertEquals(PianoActivity.class, piano.getClass());
        assertEquals(16, tiles(piano).size());
        Button first = blackTile(piano);
        // The black tile shows the current score as its text, which is 0 before any tap.
        assertEquals("0", first.getText().toString());

        tap(round, first);
        // A black tile is worth 5 points. The next black tile appears on another button and
        // already shows 5.
        assertTrue(round.device.texts().contains("Score- 5"));
        assertNotEquals(first, blackTile(piano));
        assertEquals("5", blackTile(piano).getText().toString());

        // Five wrong taps are each forgiven by an ad: the wrong tile turns red, the dialog offers
        // to continue, and after the ad the red goes away with the score of 5 kept.
        for (int i = 0; i < 5; i++) {
            tapWrongTile(round);
            assertEquals(1, tilesOf(piano, Color.RED).size());
            assertTrue(round.device.texts().contains("Your Score is 5 watch a ad to continue"));
            round.device.tap("Watch AD");
            assertEquals(0, tilesOf(piano, Color.RED).size());
            assertEquals("5", blackTile(piano).getText().toString());
        }
        // The sixth wrong tap ends the round at once: 5 is recorded and Game_Info returns.
        tapWrongTile(round);
        assertEquals("[5]", round.scores().toString());
        assertEquals(Game_Info.class, round.device.activity().getClass());

        round.play();
        tapWrongTile(round);
        // Cancelling the dialog records 0 for this round and closes the game.
        round.device.tap("Cancle");
        assertEquals("[5,0]", round.scores().toString());
        assertEquals(Game_Info.class, round.device.activity().getClass());

        // Leaving the game with back records nothing, so the scores stay [5,0].
        round.play().device.back();
        assertEquals(Game_Info.class, round.device.activity().getClass());
        assertEquals("[5,0]", round.scores().toString());

        // The continue ad fails to load (the network dropped as it was asked for): the score is submitted.
        round.play();
        tapWrongTile(round);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is removed only while the ad is requested and restored straight after. The
        // ad load fails, and the score can still reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        round.device.tap("Watch AD");
        shadowOf(cm).setActiveNetworkInfo(online);
        // Waiting one second lets the failed load's callback run and submit the round's 0.
        round.device.waitFor(1);
        assertEquals("[5,0,0]", round.scores().toString());
        assertEquals(Game_Info.class, round.device.activity().getClass());
    }

    @Test
    public void timeOverAddsThirtySecondsThreeTimesThenSubmitsAndVpnProxyOrRootSuspend() {
        GameRound round = new GameRound("Piano Tiles", "piano player 42");
        // 101 seconds runs the clock past its end, so the Time Over dialog is up.
        runClock(round, 101);
        for (int i = 0; i < 3; i++) {
            assertTrue(round.device.texts().contains("Time Over"));
            round.device.tap("Watch AD");
            // Each ad sets the clock to 30 seconds, and the 32 seconds that follow run it out
            // again. After the third extension the round is submitted.
            assertTrue(round.device.texts().contains("Time- 30"));
            runClock(round, 32);
        }
        // No tile was tapped in this round, so the recorded score is 0.
        assertEquals("[0]", round.scores().toString());
        assertEquals(Game_Info.class, round.device.activity().getClass());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // These are parallel arrays: checks[i] makes the device look like it is on a VPN, behind a
        // proxy, or running a test-keys build, and clears[i] undoes the same condition.
        Runnable[] checks = {
                () -> shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn),
                () -> System.setProperty("http.proxyHost", "10.0.0.1"),
                () -> ShadowBuild.setTags("test-keys")};
        Runnable[] clears = {
                () -> shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance()),
                () -> System.clearProperty("http.proxyHost"),
                () -> ShadowBuild.setTags("release-keys")};
        for (int i = 0; i < checks.length; i++) {
            // The suspend flag is wiped before each case, so every condition has to set it again
            // by itself.
            RuntimeEnvironment.getApplication().getSharedPreferences("suspend", 0).edit().clear().commit();
            checks[i].run();
            // Opening the game while the condition holds must show the suspension dialog and store
            // suspend = yes.
            round.play();
            assertTrue(round.device.texts().contains("Your account suspend!"));
            assertEquals("yes", RuntimeEnvironment.getApplication().getSharedPreferences("suspend", 0).getString("suspend", ""));
            // Tapping OK closes the game back to Game_Info.
            round.device.tap("OK");
            assertEquals(Game_Info.class, round.device.activity().getClass());
            // The condition is undone before the next case, so only one is active at a time.
            clears[i].run();
        }
        // The closed games' clocks are stopped: no time-over dialog comes up later.
        runClock(round, 101);
        assertFalse(round.device.texts().contains("Time Over"));
    }
}
