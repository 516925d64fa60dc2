/*
 * A SurfaceView for the fruit game. A GameThread built with this panel and its holder is started
 * each time the surface is created and stopped when it is destroyed; update moves the game forward
 * and draw renders it. Dragging a finger moves a touch point that the Player follows. The game
 * ends when the Circle obstacle hits a wall or collides with the player. The first frame drawn
 * after that sends the obstacle's score to the host, so the context has to be a FruitGame.
 */
package com.lorlelix.skweb.Games;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.lorlelix.skweb.R;

import engine.GameConfig;
import engine.Circle;
import engine.GameThread;
import engine.Player;

public class GamePanel extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Replaced in surfaceCreated before it is started; the thread built in the constructor is not
     * started in this class.
     */
    private GameThread gameThread;

    private Player player;

    private Circle obstacle;

    /**
     * Starts at 150,150 and changes only on ACTION_MOVE, so the player stays put until the user
     * drags.
     */
    private Point touchPoint;


    Bitmap background;

    /**
     * GameConfig.context has to be set before Player and Circle are created below.
     */
    public GamePanel(Context context) {
        super(context);

        // add a callback class for the surface

        getHolder().addCallback(this);

        // set the context in the game config

        GameConfig.context = context;

        // create the game thread

        gameThread = new GameThread(getHolder(), this);

        // create the player

        player = new Player(new Rect(100, 100, 200, 200), Color.argb(0, 0, 0, 0));

        // create the touch point

        touchPoint = new Point(150, 150);

        // move the player to the touch point

        player.update(touchPoint);

        // create the circle

        obstacle = new Circle(200, 200, 325, Color.argb(0, 255, 255, 255));

        // set the focus of the surfaceView to this class

        setFocusable(true);

    }

    /**
     * Once true, update no longer moves the player or checks for hits. Nothing here resets it, so
     * a new game needs a new panel.
     */
    private boolean gameOver = false;
    /**
     * Read from GameConfig.prefs while the panel is being built, so FruitGame has to set prefs
     * before constructing it.
     */
    private int savedValue = GameConfig.prefs.getInt("key", 0);
    /**
     * Keeps the score submission to one call per panel, even though draw keeps running after the
     * game ends.
     */
    private boolean scoreSent = false;

    public void update() {
        // The player follows the touch point first. A wall hit and a collision with the player are
        // checked in the same step, and either one ends the game.
        if (!gameOver) {
            // move the player to the touch point

            player.update(touchPoint);

            // check collision with the wall

            if (obstacle.hitsWall()) {

                // set the game as over

                gameOver = true;
            }

            // check collision with the player
            if (obstacle.collidesWith(player)) {

                // set the game as over

                gameOver = true;
            }

        }

    }


    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        // fill the screen with the background image

        Paint paint = new Paint();

        // The background is decoded from resources on every draw and stretched over the whole
        // view.
        background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_fruit);
        Rect destRect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(background, null, destRect, paint);

        // draw the player

        player.draw(canvas);

        // draw the circle

        obstacle.draw(canvas);

        // submit the score once when the game is over

        if (gameOver && !scoreSent) {
            ((FruitGame)getContext()).submitScore(String.valueOf(obstacle.getScore()));
            scoreSent = true; // Set the flag to true so it doesn't send again.
        }


    }

    // method to handle touch events

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // if the user dragged his finger around the screen then update position

        if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // get the new position of the touch point

            touchPoint.set((int) event.getX(), (int) event.getY());

        }

        // Returning true for every event keeps the gesture's later events, including ACTION_MOVE,
        // coming to this view.
        return true;
    }

    // surface view lifecycle;

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {

        // for every play we create a new object from the game thread

        gameThread = new GameThread(getHolder(), this);

        // A new thread is needed each time, because a Java Thread cannot be started twice.
        gameThread.setRunning(true);

        gameThread.start();

    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

        // shut down the thread

        boolean retry = true;

        // retry is cleared at the start of each pass and the catch does not set it again, so one
        // pass is made even if join throws. The thread is told to stop before join waits for it.
        while (retry) {

            retry = false;
            try {

                gameThread.setRunning(false);
                gameThread.join();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
