/*
 * Drives the fruit game's GamePanel frame by frame without its game thread. The test calls update
 * and idles the main looper in 33 ms steps, records what draw paints on a recording Canvas, and
 * reads the scores the backend stored through GameRound. The black box is the player and is
 * centred on the drag point. One round ends when the player chases the circle to the wall and
 * records 1. A second round records 0 right after the player is dragged to (200,200). A third
 * round is left with back and must record nothing.
 */
package com.lorlelix.skweb.Games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lorlelix.skweb.Activity.Game_Info;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The fruit game's panel is driven frame by frame here, as its game thread drives it on a device. */
@RunWith(RobolectricTestRunner.class)
public class FruitGameTest {

    /** The panel's screen: what it draws, in order. */
    private static class Screen extends Canvas {
        /**
         * Entries are kept in call order: the kind of shape, the destination rectangle, and the
         * paint colour for boxes and circles. Canvas calls not overridden here are not recorded.
         */
        final List<String> drawn = new ArrayList<>();

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            drawn.add("image " + dst.toShortString());
        }

        @Override
        public void drawRect(Rect rect, Paint paint) {
            // The colour is the unpadded hex of its ARGB value, so opaque black prints as
            // ff000000.
            drawn.add("box " + rect.toShortString() + " " + Integer.toHexString(paint.getColor()));
        }

        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            drawn.add("circle " + Integer.toHexString(paint.getColor()));
        }
    }

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * The game activity puts the panel as the first child of its content view. The class check
     * fails early if another screen is showing.
     */
    private static GamePanel panel(GameRound round) {
        assertEquals(FruitGame.class, round.device.activity().getClass());
        ViewGroup content = round.device.activity().findViewById(android.R.id.content);
        return (GamePanel) content.getChildAt(0);
    }

    private static void drag(GamePanel panel, int x, int y) {
        // This is a lone ACTION_MOVE with no ACTION_DOWN before it, with downTime 0 and meta state
        // 0.
        panel.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
    }

    /** Runs the game loop's updates for the given time, a frame each 33 ms. */
    private static void play(GamePanel panel, int ms) {
        // The time is rounded up to whole 33 ms frames: 300 ms runs 10 updates, at t = 0, 33, …,
        // 297.
        for (int t = 0; t < ms; t += 33) {
            panel.update();
            // Idling after each update lets work the panel posted to the main thread run with the
            // clock one frame further on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        }
    }

    @Test
    public void dragMovesThePlayerTheWallOrThePlayerEndsTheGameSendingTheScoreOnceAndBackLeaves() {
        GameRound round = new GameRound("Fruit Catch", "fruit player 31");
        GamePanel panel = panel(round);
        Screen screen = new Screen();
        panel.draw(screen);
        // On the first frame, the background image fills the panel, then the black player box is
        // drawn at [100,100][200,200], then the white circle.
        assertEquals(List.of("image [0,0][" + panel.getWidth() + "," + panel.getHeight() + "]",
                "box [100,100][200,200] ff000000", "circle ffffffff"), screen.drawn);

        // The circle runs from the player's side: to the left, then, once the player passed it, to
        // the right, bouncing off the bottom on the way, until it reaches the right wall.
        drag(panel, 300, 60);
        play(panel, 300);
        drag(panel, 20, 60);
        play(panel, 1500);
        screen.drawn.clear();
        panel.draw(screen);
        // Index 1 skips the background. With a 100-pixel box centred on the last drag point
        // (20,60), the player sits at [-30,10][70,110].
        assertEquals("box [-30,10][70,110] ff000000", screen.drawn.get(1));
        // The panel is drawn again after the round ended and the device is settled, and the
        // recorded list still holds a single 1, so the score went out once.
        panel.draw(screen);
        round.device.settle();
        assertEquals("[1]", round.scores().toString());
        assertEquals(Game_Info.class, round.device.activity().getClass());

        // play reopens the game from the joined card, which gives a fresh panel.
        panel = panel(round.play());
        drag(panel, 200, 200);
        play(panel, 33);
        panel.draw(new Screen());
        round.device.settle();
        // One frame after moving the player to (200,200), this round has ended and 0 is added.
        assertEquals("[1,0]", round.scores().toString());

        panel(round.play());
        // Leaving the game with back returns to Game_Info and adds no score.
        round.device.back();
        assertEquals(Game_Info.class, round.device.activity().getClass());
        assertEquals("[1,0]", round.scores().toString());
    }
}
