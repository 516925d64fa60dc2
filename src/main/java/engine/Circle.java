/*
 * Each frame calls hitsWall to advance the circle and test the side walls, then collidesWith to
 * steer it and test contact, then draw. Movement uses elapsed uptime, so speed does not depend on
 * frame rate. The bounds come from GameConfig's screen size, which must be set first.
 */
package engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

/**
 * The obstacle: a circle that moves at a fixed speed, bounces off the top and bottom of the screen
 * (a point for each bounce), runs from the player's side (so the player herds it), and hits a wall
 * when it reaches the left or right edge.
 */
public class Circle {

    private static final int RADIUS = 40;

    private float x;
    private float y;
    private float dx;
    private float dy;
    private final Paint paint = new Paint();
    private int score;
    private long lastMove;

    /** speed is in pixels a second, along each axis; the colour is drawn opaque. */
    public Circle(int x, int y, int speed, int color) {
        this.x = x;
        this.y = y;
        this.dx = speed;
        this.dy = speed;
        paint.setColor(color | 0xFF000000);
    }

    public int getScore() {
        return score;
    }

    /** Moves the circle on by the time since the last check, then tells whether it reached a side wall. */
    public boolean hitsWall() {
        long now = SystemClock.uptimeMillis();
        // The first call only starts the clock, because lastMove is 0 and the circle stays put. At
        // 300 px/s, a call 33 ms later moves it about 9.9 px on each axis.
        float seconds = lastMove == 0 ? 0 : (now - lastMove) / 1000f;
        lastMove = now;
        x += dx * seconds;
        y += dy * seconds;
        // Testing the direction stops a circle that is still past the edge after turning from
        // flipping back next frame and scoring twice.
        if (y - RADIUS <= 0 && dy < 0 || y + RADIUS >= GameConfig.screenHeight && dy > 0) {
            dy = -dy;
            score++;
        }
        return x - RADIUS <= 0 || x + RADIUS >= GameConfig.screenWidth;
    }

    /** Turns the circle away from the player's side; true once the player's box covers its centre. */
    public boolean collidesWith(Player player) {
        Rect box = player.getRect();
        // Keeps the speed but takes the sign of the centre offset, so a circle left of the box's
        // centre heads left.
        dx = Math.copySign(dx, x - box.exactCenterX());
        return box.contains((int) x, (int) y);
    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, RADIUS, paint);
    }
}
