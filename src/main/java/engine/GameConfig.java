/*
 * The static fields start empty and are read directly, so they must be filled before any game part
 * uses them; the private constructor blocks instances.
 */
package engine;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the game's parts share: the screen size, the game's preferences and its context.
 */
public final class GameConfig {

    public static int screenWidth;
    public static int screenHeight;
    public static SharedPreferences prefs;
    public static Context context;

    private GameConfig() {
    }
}
