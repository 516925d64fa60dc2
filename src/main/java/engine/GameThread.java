/*
 * Loops until setRunning(false) is seen or the sleep is interrupted. Because running starts false,
 * setRunning(true) must come before start() or the loop ends at once.
 */
package engine;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.lorlelix.skweb.Games.GamePanel;

/**
 * The game loop: about 30 times a second it updates the panel and draws it on the surface.
 */
public class GameThread extends Thread {

    private static final long FRAME_MS = 33;

    private final SurfaceHolder surfaceHolder;
    private final GamePanel panel;
    /**
     * Volatile so that a stop set from another thread is seen by the loop.
     */
    private volatile boolean running;

    public GameThread(SurfaceHolder surfaceHolder, GamePanel panel) {
        this.surfaceHolder = surfaceHolder;
        this.panel = panel;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            Canvas canvas = surfaceHolder.lockCanvas();
            // lockCanvas gives null while the surface isn't ready; that frame is skipped, but the
            // loop still waits out its time.
            if (canvas != null) {
                try {
                    synchronized (surfaceHolder) {
                        panel.update();
                        panel.draw(canvas);
                    }
                } finally {
                    // In finally, so a throw from update or draw still unlocks the surface.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            // A frame that took 20 ms sleeps 13 ms; one that took longer than 33 ms doesn't sleep.
            long wait = FRAME_MS - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
