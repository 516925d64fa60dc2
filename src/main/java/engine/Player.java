/*
 * Keeps the Rect it is given rather than a copy, so getRect hands out the very object update
 * moves, and collision checks always see the latest position.
 */
package engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * The player's box, which follows the finger. Its colour is drawn opaque.
 */
public class Player {

    private final Rect rect;
    private final Paint paint = new Paint();

    public Player(Rect rect, int color) {
        this.rect = rect;
        paint.setColor(color | 0xFF000000);
    }

    public Rect getRect() {
        return rect;
    }

    /** Centres the box on the point. */
    public void update(Point point) {
        // Halving is integer division: a box 41 px wide centred on x 100 starts at 80.
        rect.offsetTo(point.x - rect.width() / 2, point.y - rect.height() / 2);
    }

    public void draw(Canvas canvas) {
        canvas.drawRect(rect, paint);
    }
}
